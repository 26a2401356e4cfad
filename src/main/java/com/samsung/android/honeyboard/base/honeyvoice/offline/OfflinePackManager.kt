package com.samsung.android.honeyboard.base.honeyvoice.offline

import android.content.Context
import android.text.format.Formatter
import java.io.File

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

    /** The size of the downloaded pack, or "0 B" when there is none. */
    fun sizeOf(context: Context, key: String?): String {
        val path = prefs(context).getString("path_$key", null)
        return Formatter.formatShortFileSize(context, path?.let { File(it).length() } ?: 0L)
    }
}
