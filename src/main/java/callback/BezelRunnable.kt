/*
 * Plays one predefined tick vibration through the feedback's context, or logs and returns when
 * there is no vibrator.
 */
package callback

import android.os.VibrationEffect
import android.os.Vibrator
import bezel.BezelFeedback

/**
 * One tick of vibration for a bezel scroll step.
 */
class BezelRunnable(private val feedback: BezelFeedback, private val id: Int) : Runnable {
    override fun run() {
        val vibrator = feedback.context.getSystemService(Vibrator::class.java)
        // Covers both a missing Vibrator service and hardware without a vibrator.
        if (vibrator == null || !vibrator.hasVibrator()) {
            feedback.logger.info("no vibrator")
            return
        }
        vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
    }
}
