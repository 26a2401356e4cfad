/*
 * Binds TrackObject items to content_item rows. The holder caches the title and subtitle views,
 * and each bind fills them and routes a click on the row to SpotifyContentCallback.onResult with
 * that track.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callback.SpotifyContentCallback
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject.TrackObject

/** The tracks of the Spotify panel: name and artists; a click gives the track to the callback. */
class SpotifyContentAdapter(
    private val context: Context,
    private val items: List<Any>,
    private val callback: SpotifyContentCallback,
    private val isRecent: Boolean
) : RecyclerView.Adapter<SpotifyContentAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.content_item_title)!!
        val subtitle: TextView = view.findViewById(R.id.content_item_subtitle)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.content_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The list is typed Any, so an item that is not a TrackObject throws ClassCastException
        // here.
        val track = items[position] as TrackObject
        holder.title.text = track.name
        // Names are joined with ", " and a null artist name becomes an empty part, e.g. "A, B"; a
        // null artists list sets the subtitle to null.
        holder.subtitle.text = track.artists?.joinToString { it.name ?: "" }
        holder.itemView.setOnClickListener { callback.onResult(track) }
    }

    override fun getItemCount() = items.size
}
