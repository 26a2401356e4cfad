package stickerlist

import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import com.samsung.android.honeyboard.richcontent.sticker.view.StickerItemView
import model.PickInfo
import org.koin.core.context.GlobalContext
import refresh.SelectionRefresher
import richcontent.RichContentState
import stickerdata.StickerRepository

/** The stickers of the shown packs of one category; a tap picks the sticker's Uri. */
open class StickerAdapter(
    protected val activity: RichContentPickActivity,
    protected val state: RichContentState,
    protected val refresher: SelectionRefresher,
    protected val categories: List<Int>,
    protected val index: Int
) : RecyclerView.Adapter<StickerAdapter.Holder>() {
    private val stickers get() = GlobalContext.get().get<StickerRepository>().stickers(index)

    class Holder(val view: ViewGroup) : RecyclerView.ViewHolder(view)

    open fun createItemView(parent: ViewGroup): ViewGroup = StickerItemView(parent.context, null)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(createItemView(parent).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (pack, uri) = stickers[position]
        // The shipped art is read from the app's own copy, an AR emoji pack's from the app that serves
        // it; the Uri is what the caller gets.
        val art = if (pack.authority == StickerRepository.authority(activity)) {
            activity.resources.openRawResource(activity.resources.getIdentifier(uri.lastPathSegment, "raw", activity.packageName))
        } else activity.contentResolver.openInputStream(uri)
        holder.view.findViewById<ImageView>(R.id.sticker_image)?.setImageBitmap(art?.use { BitmapFactory.decodeStream(it) })
        holder.view.contentDescription = pack.title
        holder.view.setOnClickListener { state.select(PickInfo(index, uri, pack.packageName, activity.contentResolver.getType(uri))) }
    }

    override fun getItemCount() = stickers.size
}

/** The extra category (7): the stickers of the packs filed under it. */
class ExtraCategoryAdapter(activity: RichContentPickActivity, state: RichContentState, refresher: SelectionRefresher, categories: List<Int>) :
    StickerAdapter(activity, state, refresher, categories, 7)
