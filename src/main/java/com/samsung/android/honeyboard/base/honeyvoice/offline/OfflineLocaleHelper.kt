package com.samsung.android.honeyboard.base.honeyvoice.offline

import android.content.Context

object OfflineLocaleHelper {
    /** "en_US" gives "enus_lang_pack", the key of that pack's preference row. */
    fun keyFor(localeCode: String): String =
        localeCode.replace("_", "").replace("-", "").lowercase() + "_lang_pack"

    /** Whether the pack under this key has been downloaded (status 3). */
    fun isInstalled(context: Context, key: String): Boolean = OfflinePackManager.isPackInstalled(context, key)
}
