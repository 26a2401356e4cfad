package com.samsung.android.honeyboard.base.honeyvoice.offline

import android.content.Context
import android.text.format.Formatter
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/** State of the offline packs, kept in the "offline_lang_packs" preferences. */
object OfflinePackManager {
    private const val PREFS = "offline_lang_packs"
    const val STATUS_DOWNLOADED = 3

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun setStatus(context: Context, key: String?, status: Int) {
        prefs(context).edit().putInt("status_$key", status).apply()
    }

    fun setFilePath(context: Context, key: String?, path: String?) {
        prefs(context).edit().putString("path_$key", path).apply()
    }

    fun isPackInstalled(context: Context, key: String?): Boolean =
        prefs(context).getInt("status_$key", 0) == STATUS_DOWNLOADED

    fun setEnabled(context: Context, key: String?, enabled: Boolean) {
        prefs(context).edit().putBoolean("enabled_$key", enabled).apply()
    }

    /** The size of the pack to download, as its server reports it, or "0 B" when it tells none. */
    fun sizeOf(context: Context, key: String?): String {
        var size = 0L
        // Asked on a thread of its own, since the main thread may not use the network.
        thread {
            try {
                val connection = URL("${SCSPackageDownloadManager.packBaseUrl}$key.zip").openConnection() as HttpURLConnection
                connection.requestMethod = "HEAD"
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                size = connection.contentLengthLong.coerceAtLeast(0L)
                connection.disconnect()
            } catch (e: IOException) {
            }
        }.join()
        return Formatter.formatShortFileSize(context, size)
    }
}
