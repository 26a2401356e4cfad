/*
 * Watches for the system broadcast sent when the active input method changes and forwards each one
 * to a single listener. The caller must call setListener before registerReceiver, because the
 * receiver only exists once a listener is set, and should later call unregisterReceiver to detach
 * it.
 */
package com.samsung.android.directwriting.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.samsung.android.honeyboard.common.logging.Logger

class ImeSwitcherWatcher(private val context: Context) {
    private val logger: Logger = Logger.create(ImeSwitcherWatcher::class.java)
    private val intentFilter: IntentFilter
    private var receiver: InnerReceiver? = null
    private var listener: ImeChangeListener? = null

    /**
     * Each call replaces the listener and creates a new receiver, so unregister the old receiver
     * before calling this again or the old one can no longer be reached.
     */
    fun setListener(listener: ImeChangeListener) {
        this.listener = listener
        receiver = InnerReceiver()
    }

    /**
     * Does nothing until setListener has created the receiver.
     */
    fun registerReceiver() {
        receiver?.let { context.registerReceiver(it, intentFilter) }
    }

    fun unregisterReceiver() {
        // Android throws IllegalArgumentException when the receiver is not registered, for example
        // on a second call or without registerReceiver; that case is only logged.
        try {
            receiver?.let { context.unregisterReceiver(it) }
        } catch (e: IllegalArgumentException) {
            logger.error(e, "unregisterReceiver failed")
        }
    }

    internal inner class InnerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("android.intent.action.INPUT_METHOD_CHANGED" == intent.action) {
                listener?.onInputMethodChanged()
            }
        }
    }

    interface ImeChangeListener {
        fun onInputMethodChanged()
    }

    init {
        intentFilter = IntentFilter("android.intent.action.INPUT_METHOD_CHANGED")
    }
}
