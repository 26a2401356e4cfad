package choice

import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.remoteinput.ui.RemoteInputActivity

/**
 * A drag of the reply list drops the action button of the picked choice.
 */
class ScrollListener(private val activity: RemoteInputActivity, private val id: Int) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            activity.hideActionButton()
        }
    }
}
