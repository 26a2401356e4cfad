/*
 * Logging extensions on any object that forward each level to Logger, tagging messages with the
 * calling source file and line taken from the current thread's stack trace. When that stack frame
 * is absent, they fall back to the receiver's simple class name.
 */
package com.wellaro.sdk.infra.ext

import com.wellaro.sdk.infra.utils.Logger

fun Any.logV(message: String) = Logger.v(tag() ?: this::class.java.simpleName, message)

fun Any.logD(message: String) = Logger.d(tag() ?: this::class.java.simpleName, message)

fun Any.logI(message: String) = Logger.i(tag() ?: this::class.java.simpleName, message)

fun Any.logW(message: String) = Logger.w(tag() ?: this::class.java.simpleName, message)

fun Any.logE(message: String) = Logger.e(tag() ?: this::class.java.simpleName, message)

fun Any.logE(message: String, e: Throwable) =
    Logger.e(tag() ?: this::class.java.simpleName, message, e)

fun Any.logWtf(message: String) = Logger.wtf(tag() ?: this::class.java.simpleName, message)

fun Any.logExceptionOrThrowDebug(releaseMessage: String, e: Throwable) {
    Logger.e(tag() ?: this::class.java.simpleName, releaseMessage, e)
}

// Builds a tag from the file and line of the caller of the logging function
private fun tag(): String? {
    // The frame index is fixed at 4, so adding or removing a call level between the log functions
    // and tag() changes which frame is named.
    return Thread.currentThread().stackTrace.getOrNull(4)?.let { stackTraceElement ->
        "WellaroSDK::(${stackTraceElement.fileName}:${stackTraceElement.lineNumber})"
    }
}
