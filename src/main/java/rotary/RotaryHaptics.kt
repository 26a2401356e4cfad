/*
 * Plays the predefined tick effect for each rotary step, but only when the device has a vibrator.
 */
package rotary

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** A tick for each rotary step. */
class RotaryHaptics(private val context: Context) {
    fun perform() {
        // Returns quietly when no Vibrator service is available.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (vibrator.hasVibrator()) vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
    }
}
