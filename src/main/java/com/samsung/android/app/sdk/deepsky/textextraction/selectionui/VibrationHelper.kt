package com.samsung.android.app.sdk.deepsky.textextraction.selectionui

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Vibrator
import android.os.VibrationEffect
import android.provider.Settings
import android.view.HapticFeedbackConstants

class VibrationHelper(private val context: Context) {
    private var vibrationEffect: VibrationEffect? = null
    private var vibratorHandler: Handler? = null
    private var vibrator: Vibrator? = null

    /**
     * Created once on first use. Vibrate calls are then posted to their own handler thread rather
     * than run on the caller's thread.
     */
    private fun vibratorInit() {
        if (vibrator == null) {
            HandlerThread("Vibration thread", -19).apply { start() }.also {
                vibratorHandler = Handler(it.looper)
            }
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }

    fun doVibrate(hitFromLongClick: Boolean) {
        vibratorInit()
        // A long click picks haptic index 1; any other hit picks index 41.
        vibrationEffect = VibrationEffect.semCreateWaveform(
            HapticFeedbackConstants.semGetVibrationIndex(if (hitFromLongClick) 1 else 41),
            -1,
            VibrationEffect.SemMagnitudeType.TYPE_TOUCH
        )
        vibratorHandler?.post { vibrator?.vibrate(vibrationEffect) }
    }

    fun isVibrationOff(): Boolean {
        // A missing setting counts as haptics enabled.
        return Settings.System.getInt(context.contentResolver, "haptic_feedback_enabled", 1) == 0
    }
}
