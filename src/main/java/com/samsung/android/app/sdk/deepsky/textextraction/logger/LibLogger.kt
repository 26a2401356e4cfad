package com.samsung.android.app.sdk.deepsky.textextraction.logger

import android.util.Log

/**
 * The library's log: every line goes to logcat under the library's tag with the caller's tag in
 * front.
 */
object LibLogger {
    private const val TAG = "TextExtraction"

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(TAG, "[$tag] $msg")
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(TAG, "[$tag] $msg")
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, t: Throwable? = null) {
        Log.e(TAG, "[$tag] $msg", t)
    }
}
