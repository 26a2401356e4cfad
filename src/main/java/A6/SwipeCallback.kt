/*
 * Mirrors the frame's swipe gestures into the isActive flag of the shared swipe state. On a
 * completed swipe it clears the flag and asks DismissService to dismiss the keyboard.
 */
package A6

import D3.DismissibleManager
import Z9.DismissibleStateManager
import androidx.wear.widget.SwipeDismissFrameLayout
import com.samsung.android.honeyboard.base.view.HoneySwipeDismissFrameLayout
import j3.DismissService
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Keeps the swipe state of the keyboard's frame, and dismisses the keyboard when the swipe completes. */
class SwipeCallback(private val layout: HoneySwipeDismissFrameLayout) : SwipeDismissFrameLayout.Callback(), KoinComponent {
    /**
     * This is a getter, so Koin is queried on every access; the cast throws ClassCastException
     * unless the bound DismissibleManager is a DismissibleStateManager.
     */
    private val swipeState get() = (get<DismissibleManager>() as DismissibleStateManager).swipeState

    override fun onSwipeStarted(layout: SwipeDismissFrameLayout) {
        swipeState.isActive = true
    }

    override fun onSwipeCanceled(layout: SwipeDismissFrameLayout) {
        swipeState.isActive = false
    }

    override fun onDismissed(layout: SwipeDismissFrameLayout) {
        swipeState.isActive = false
        get<DismissService>().dismiss()
    }
}
