package scroll

import android.content.Context
import android.view.InputDevice
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.view.ViewConfigurationCompat

/**
 * Rotary (bezel) scroll events: their source, their axis value and the pixels of one step.
 */
object MotionScroll {
    fun isScroll(event: MotionEvent): Boolean = event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)

    fun getAxisValue(event: MotionEvent): Float = event.getAxisValue(MotionEvent.AXIS_SCROLL)

    fun getScaleFactor(context: Context): Float =
        ViewConfigurationCompat.getScaledVerticalScrollFactor(ViewConfiguration.get(context), context)
}
