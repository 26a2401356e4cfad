package callback

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import handler.ExpressionHandler

/** Makes the picker's message handler. */
class HandlerProvider(private val activity: RichContentPickActivity, private val id: Int) : () -> ExpressionHandler {
    override fun invoke() = ExpressionHandler(activity)
}

/** Generic motion on the list: rotary input is handled by the activity, so nothing is consumed here. */
class GenericMotionListener(private val activity: RichContentPickActivity, private val id: Int) : View.OnGenericMotionListener {
    override fun onGenericMotion(v: View, event: MotionEvent) = false
}

/** Hides the finish button while the list scrolls. */
class ScrollListener(private val activity: RichContentPickActivity, private val list: RecyclerView, private val id: Int) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        activity.findViewById<View>(com.samsung.android.honeyboard.R.id.floating_action_button)?.visibility =
            if (newState == RecyclerView.SCROLL_STATE_IDLE) View.VISIBLE else View.INVISIBLE
    }
}
