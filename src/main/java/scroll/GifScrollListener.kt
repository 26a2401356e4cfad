package scroll

import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import gif.GifListData
import org.koin.core.context.GlobalContext

/** Shows the load state of the GIF list while it scrolls. */
class GifScrollListener(private val activity: RichContentPickActivity, private val id: Int) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        activity.updateEmptyState(GlobalContext.get().get<GifListData>())
    }
}
