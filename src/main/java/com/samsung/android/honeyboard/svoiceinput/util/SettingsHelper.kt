package com.samsung.android.honeyboard.svoiceinput.util

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import com.samsung.vsf.util.Constants

/**
 * Voice input's settings: the permissions it needs and the terms state that Settings shows
 * (1 accepted, 0 not).
 */
object SettingsHelper {
    const val ACTION_TOS_STATE_CHANGED = "com.samsung.android.honeyboard.svoiceinput.action.TOS_STATE_CHANGED"

    /** The microphone first: the permission screen looks at it alone when telling what was denied. */
    val permissions: Array<String> = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.BLUETOOTH_CONNECT,
    )

    fun setState(context: Context, state: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt(Constants.VOICE_INPUT_TOS_DATA_LABEL, state).apply()
    }

    fun getState(context: Context): Int =
        PreferenceManager.getDefaultSharedPreferences(context).getInt(Constants.VOICE_INPUT_TOS_DATA_LABEL, 0)

    /** Tells the app's own listeners that the terms state changed. */
    fun notifyChanged(context: Context) {
        context.sendBroadcast(Intent(ACTION_TOS_STATE_CHANGED).setPackage(context.packageName))
    }
}
