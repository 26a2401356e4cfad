/*
 * Binds YoutubeContentInfo items into SpotifyContentAdapter's holder and content_item layout, so
 * both panels share one row look; a click adds the video to the repository's recents.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.icecone.youtube.model.data.YoutubeContentInfo
import repository.YoutubeRepository

/** The videos of the YouTube panel: title and channel; a picked video becomes a recent one. */
class YoutubeContentAdapter(
    private val context: Context,
    private val videos: List<Any>,
    private val repository: YoutubeRepository,
    private val isRecent: Boolean
) : RecyclerView.Adapter<SpotifyContentAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SpotifyContentAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.content_item, parent, false))

    override fun onBindViewHolder(holder: SpotifyContentAdapter.Holder, position: Int) {
        val video = videos[position] as YoutubeContentInfo
        holder.title.text = video.title
        // For example, channel "X" with view count 12 reads "X · 12"; a null field prints as
        // "null".
        holder.subtitle.text = "${video.channelTitle} · ${video.viewCount}"
        // Adds the video as a recent only while toggleState() reads false; when it reads true, the
        // click does nothing.
        holder.itemView.setOnClickListener { if (!repository.toggleState().get()) repository.addRecent(video) }
    }

    override fun getItemCount() = videos.size
}
