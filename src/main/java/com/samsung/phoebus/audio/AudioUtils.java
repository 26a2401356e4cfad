/*
 * Static helpers for session feedback; the vibration uses the app-wide context from
 * GlobalConstant.
 */
package com.samsung.phoebus.audio;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.samsung.phoebus.utils.GlobalConstant;

public final class AudioUtils {
    private AudioUtils() {
    }

    /** A short buzz at the start and end of a session. */
    public static void makeVibration() {
        Vibrator vibrator = GlobalConstant.getGlobalContext().getSystemService(Vibrator.class);
        // Devices without a vibrator are skipped silently; the buzz lasts 50 ms at default
        // strength.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
