package familygif

import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import giflist.GifAdapter
import refresh.SelectionRefresher
import richcontent.RichContentState

/** The GIF list of a family watch; it also shows the load state. */
class FamilyGifAdapter(
    activity: RichContentPickActivity,
    state: RichContentState,
    refresher: SelectionRefresher,
    categories: List<Int>,
    private val owner: RichContentPickActivity
) : GifAdapter(activity, state, refresher, categories) {
    override fun onLoaded() {
        owner.updateEmptyState(data)
        super.onLoaded()
    }
}
