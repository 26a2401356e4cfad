/*
 * Plays a predefined haptic effect on a dedicated background thread, creating that thread and the
 * vibrator on the first doVibrate call. isVibrationOff reads the system haptic setting, and
 * doVibrate does not check it.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Vibrator
import android.os.VibrationEffect
import android.provider.Settings

class VibrationHelper(private val context: Context) {
    private var vibratorHandler: Handler? = null
    private var vibrator: Vibrator? = null

    private fun vibratorInit() {
        if (vibrator == null) {
            // The thread starts before its looper is taken; the null check on vibrator stops later
            // calls from making another thread.
            HandlerThread("Vibration thread", -19).apply { start() }.also {
                vibratorHandler = Handler(it.looper)
            }
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }

    fun doVibrate(hitFromLongClick: Boolean) {
        vibratorInit()
        // A long click gets the heavy click; any other hit the light tick.
        val effect = VibrationEffect.createPredefined(
            if (hitFromLongClick) VibrationEffect.EFFECT_HEAVY_CLICK else VibrationEffect.EFFECT_TICK
        )
        vibratorHandler?.post { vibrator?.vibrate(effect) }
    }

    fun isVibrationOff(): Boolean {
        // A missing setting counts as enabled, because the default is 1.
        return Settings.System.getInt(context.contentResolver, "haptic_feedback_enabled", 1) == 0
    }
}
