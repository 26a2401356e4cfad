package motion

import android.view.InputDevice
import android.view.MotionEvent

object MotionEventUtils {
    /** Rotary scrolls are handled by the activity, so the carousel leaves them alone. */
    fun shouldIgnoreScroll(event: MotionEvent) = event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)
}
