/*
 * Forwards each call to android.util.Log with the same tag and message and returns Log's result,
 * the number of bytes written.
 */
package com.wellaro.sdk.infra.utils

import android.util.Log

/**
 * The SDK's log calls, written to the platform log.
 */
object Logger {
    fun v(tag: String, message: String) = Log.v(tag, message)

    fun d(tag: String, message: String) = Log.d(tag, message)

    fun i(tag: String, message: String) = Log.i(tag, message)

    fun w(tag: String, message: String) = Log.w(tag, message)

    fun e(tag: String, message: String) = Log.e(tag, message)

    fun e(tag: String, message: String, e: Throwable) = Log.e(tag, message, e)

    /**
     * Log.wtf is for conditions that should never happen; depending on the device's settings, the
     * platform may treat it as fatal.
     */
    fun wtf(tag: String, message: String) = Log.wtf(tag, message)
}
