/*
 * Loads the pen SDK classes for the process, and lets other threads wait for the outcome with a
 * time limit. load resolves and initialises each class, stores whether all of them were found, and
 * then opens the latch. awaitLoaded blocks on the latch and is true only when loading finished in
 * time and succeeded.
 */
package com.samsung.android.directwriting.sdk

import android.content.Context
import com.samsung.android.honeyboard.common.logging.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Loads the pen SDK's classes once per process, off the main thread; the pen SDK's initializer
 * waits for it.
 */
class SdkLoader private constructor(private val context: Context) {
    private val logger = Logger.create(SdkLoader::class.java)
    private val loaded = CountDownLatch(1)

    @Volatile
    var isLoaded: Boolean = false
        private set

    fun load() {
        isLoaded = try {
            // Passing true runs each class's static initialiser now rather than on first use.
            PEN_SDK_CLASSES.forEach { Class.forName(it, true, context.classLoader) }
            true
        } catch (e: ClassNotFoundException) {
            logger.error(e, "pen SDK not found")
            false
        }
        // The latch is counted down after a missing class as well, so waiters return false at once
        // instead of waiting until the timeout.
        loaded.countDown()
    }

    fun awaitLoaded(timeoutMillis: Long): Boolean =
        loaded.await(timeoutMillis, TimeUnit.MILLISECONDS) && isLoaded

    companion object {
        private val PEN_SDK_CLASSES = listOf(
            "com.samsung.android.sdk.pen.engine.writingview.SpenWritingView",
            "com.samsung.android.sdk.pen.document.SpenNoteDoc",
            "com.samsung.android.sdk.pen.recognition.SpenTextRecognizer"
        )

        @Volatile
        private var instance: SdkLoader? = null

        @JvmStatic
        fun getInstance(context: Context): SdkLoader =
            instance ?: synchronized(this) {
                // Keeps the application context, so a caller's activity is never held by the
                // process-wide instance.
                instance ?: SdkLoader(context.applicationContext).also { instance = it }
            }
    }
}
