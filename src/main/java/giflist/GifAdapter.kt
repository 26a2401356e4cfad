/*
 * Shows each Uri in the shared GifListData as an image row, and hands a tapped one to the picker
 * state as a GIF pick. The data is fetched from Koin and filtered to Uris on every access, so the
 * count and the positions always follow its current items. While attached to a RecyclerView the
 * adapter hooks its observer into that data, and each load then rebinds every row through
 * onLoaded.
 */
package giflist

import android.graphics.BitmapFactory
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import gif.GifListData
import model.PickInfo
import org.koin.core.context.GlobalContext
import refresh.SelectionRefresher
import richcontent.RichContentState

/** The GIFs on show (Uris); a tap picks one. */
open class GifAdapter(
    protected val activity: RichContentPickActivity,
    protected val state: RichContentState,
    protected val refresher: SelectionRefresher,
    protected val categories: List<Int>
) : RecyclerView.Adapter<GifAdapter.Holder>() {
    protected val data get() = GlobalContext.get().get<GifListData>()
    private val gifs get() = data.items.filterIsInstance<Uri>()
    /**
     * Kept as one stored instance so the detach step removes the same lambda that the attach step
     * added.
     */
    private val observer: () -> Unit = { onLoaded() }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adjustViewBounds = true
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Positions index the Uri-only view, so non-Uri items are skipped: with items [x, uriA,
        // uriB], position 0 is uriA.
        val uri = gifs[position]
        // The first frame, read as the sticker lists read their art.
        holder.image.setImageBitmap(activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) })
        holder.image.setOnClickListener { state.select(PickInfo(2, uri, "gif", "image/gif")) }
    }

    override fun getItemCount() = gifs.size

    /** A load has replaced the GIFs. */
    protected open fun onLoaded() = notifyDataSetChanged()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        data.observers.add(observer)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        data.observers.remove(observer)
    }
}
