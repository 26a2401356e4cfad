/*
 * Keeps currentInputMethod equal to the secure default input method setting for as long as it is
 * started. start registers a listener for input method switches and then reads the setting once,
 * so the value is known before any change arrives. stop only unregisters the receiver, and the
 * last value read is kept.
 */
package com.samsung.android.directwriting.setting

import android.content.Context
import android.provider.Settings
import com.samsung.android.directwriting.utils.ImeSwitcherWatcher
import com.samsung.android.honeyboard.common.logging.Logger

/**
 * Follows the default input method while the service runs, so pen writing knows which keyboard
 * it stands in for.
 */
class AutoStartMonitor(private val context: Context) {
    private val logger = Logger.create(AutoStartMonitor::class.java)
    private val watcher = ImeSwitcherWatcher(context)

    var currentInputMethod: String? = null
        private set

    fun start() {
        watcher.setListener(object : ImeSwitcherWatcher.ImeChangeListener {
            override fun onInputMethodChanged() {
                readInputMethod()
            }
        })
        watcher.registerReceiver()
        readInputMethod()
    }

    fun stop() {
        watcher.unregisterReceiver()
    }

    private fun readInputMethod() {
        // Null when the setting has no value.
        currentInputMethod = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        logger.debug("input method $currentInputMethod")
    }
}
