/*
 * Reports the pen writing system setting as a boolean, on the main thread, whenever it changes
 * while registered. refresh can also be called directly to push the current value.
 */
package com.samsung.android.directwriting.setting

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/**
 * Watches the pen writing setting and reports each change of it.
 */
class SettingObserver(private val context: Context, private val onChanged: (Boolean) -> Unit) {
    /**
     * The main looper handler makes onChange, and so onChanged, run on the main thread.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            // Reads the setting again instead of relying on selfChange, so every notification
            // carries the current value.
            refresh()
        }
    }

    fun register() {
        context.contentResolver.registerContentObserver(Settings.System.getUriFor(KEY), false, observer)
    }

    fun unregister() {
        context.contentResolver.unregisterContentObserver(observer)
    }

    fun refresh() {
        onChanged(isEnabled(context))
    }

    companion object {
        const val KEY = "direct_writing"

        /** On unless turned off. */
        @JvmStatic
        fun isEnabled(context: Context): Boolean =
            Settings.System.getInt(context.contentResolver, KEY, 1) == 1
    }
}
