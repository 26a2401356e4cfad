package refresh

import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity

/** Redraws the picker's list after a selection or a load. */
class SelectionRefresher(private val activity: RichContentPickActivity, private val id: Int) {
    fun refresh() {
        activity.findViewById<RecyclerView>(R.id.rv_view)?.adapter?.notifyDataSetChanged()
    }
}
