package com.samsung.android.app.sdk.deepsky.search

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Sends the search commands to the content provider of the given authority through
 * ContentResolver.call, and watches its notify uris.
 */
class CommandSender(private val context: Context, authority: String) {

    private val uri: Uri = Uri.parse("content://$authority")

    /**
     * Each call creates a new main-looper Handler. Every task is posted, so it runs later on the
     * main thread.
     */
    fun getMainThreadDispatcher(): Executor = Handler(Looper.getMainLooper()).let { handler -> Executor { handler.post(it) } }

    fun newBundle(): Bundle = Bundle()

    fun sendCommand(command: String, extras: Bundle): Bundle? =
        context.contentResolver.call(uri, command, null, extras)

    fun registerContentObserver(uri: Uri, observer: ContentObserver) =
        context.contentResolver.registerContentObserver(uri, false, observer)

    fun unregisterContentObserver(observer: ContentObserver) =
        context.contentResolver.unregisterContentObserver(observer)
}
