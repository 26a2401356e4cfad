package Z9

import D3.DismissibleManager
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent

/**
 * Touch state of the keyboard's swipe-to-dismiss frame: the area of the dismiss control (a touch
 * there is a dismiss touch), the left screen edge, whether touches are blocked, and the swipe.
 */
class DismissibleStateManager(context: Context) : DismissibleManager {
    val touchDetector = TouchDetector()
    val swipeState = SwipeState()
    val screenInfo = ScreenInfo(context)

    /** Screen area of the dismiss control; empty while the keyboard shows none. */
    val dismissArea = Rect()

    fun isDismissTouch(ev: MotionEvent): Boolean = dismissArea.contains(ev.rawX.toInt(), ev.rawY.toInt())

    fun isEdgeTouch(ev: MotionEvent): Boolean =
        ev.edgeFlags and MotionEvent.EDGE_LEFT != 0 || ev.rawX < screenInfo.widthPx() * EDGE_RATIO

    class TouchDetector {
        /** Set while another part of the keyboard owns the touches (e.g. a handwriting stroke). */
        var blocked = false

        fun isBlocked() = blocked
    }

    class SwipeState {
        var isActive = false
    }

    class ScreenInfo(private val context: Context) {
        fun widthPx(): Int = context.resources.displayMetrics.widthPixels
    }

    companion object {
        private const val EDGE_RATIO = 0.05f
    }
}
