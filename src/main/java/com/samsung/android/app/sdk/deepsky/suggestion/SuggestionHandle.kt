/*
 * Turns a suggestion into an Android intent and fires it. Each public doAction overload narrows
 * its input to a URL: an item takes its first entry, and data takes its actionUrl. The URL is
 * parsed as an intent URI, then both started as an activity and sent as a broadcast.
 */
package com.samsung.android.app.sdk.deepsky.suggestion

import android.content.Context
import android.content.Intent
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionData
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionItem
import java.net.URISyntaxException
import kotlin.jvm.JvmStatic

object SuggestionHandle {
    private const val URI_GRANT_FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION or
        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION

    @JvmStatic
    @Throws(URISyntaxException::class)
    fun doAction(context: Context, suggestionItem: SuggestionItem) {
        // An empty items list does nothing, and entries after the first are ignored.
        suggestionItem.items.getOrNull(0)?.let { doAction(context, it) }
    }

    @Throws(URISyntaxException::class)
    private fun startActivity(context: Context, url: String) {
        val intent = url.let { Intent.parseUri(it, Intent.URI_INTENT_SCHEME) }
        // Clears the four grant flags, so a parsed URL cannot pass URI permissions on to the
        // receiver.
        intent.flags = intent.flags and URI_GRANT_FLAGS.inv()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("callingPackage", context.packageName)

        // The intent is both started and broadcast; failures of either are ignored.
        runCatching { context.startActivity(intent) }
        runCatching { context.sendBroadcast(intent) }
    }

    @JvmStatic
    @Throws(URISyntaxException::class)
    fun doAction(context: Context, suggestionData: SuggestionData) {
        doAction(context, suggestionData.actionUrl)
    }

    @JvmStatic
    @Throws(URISyntaxException::class)
    fun doAction(context: Context, url: String?) {
        // A null URL does nothing, and a malformed one throws URISyntaxException from parseUri.
        url?.let { startActivity(context, it) }
    }
}
