package com.samsung.android.app.sdk.deepsky.search

/**
 * Receives the executor's log lines; priority is one of the android.util.Log levels.
 */
fun interface Logger {
    fun log(priority: Int, message: String, throwable: Throwable?)
}
