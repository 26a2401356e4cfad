/*
 * Reuses the base sticker adapter for a family watch, keeping its data, state and refresh handling
 * while changing only the view that each item is built in.
 */
package familysticker

import android.view.ViewGroup
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import com.samsung.android.honeyboard.richcontent.sticker.view.family.FamilyStickerItemView
import refresh.SelectionRefresher
import richcontent.RichContentState
import stickerlist.StickerAdapter

/** The sticker list of a family watch, in its own item view. */
class FamilyStickerAdapter(
    activity: RichContentPickActivity,
    state: RichContentState,
    refresher: SelectionRefresher,
    categories: List<Int>,
    index: Int,
    private val owner: RichContentPickActivity
) : StickerAdapter(activity, state, refresher, categories, index) {
    /**
     * No attribute set is passed, so the item view takes only its own defaults and nothing from
     * the parent's XML.
     */
    override fun createItemView(parent: ViewGroup): ViewGroup = FamilyStickerItemView(parent.context, null)
}
