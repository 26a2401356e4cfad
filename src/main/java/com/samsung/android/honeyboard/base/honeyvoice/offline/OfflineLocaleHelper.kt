package com.samsung.android.honeyboard.base.honeyvoice.offline

import android.content.Context

object OfflineLocaleHelper {
    /** "en_US" gives "enus_lang_pack", the key of that pack's preference row; a pack key is kept as it is. */
    fun keyFor(localeCode: String): String =
        localeCode.removeSuffix("_lang_pack").replace("_", "").replace("-", "").lowercase() + "_lang_pack"

    /** Whether the pack under this key has been downloaded (status 3). */
    fun isInstalled(context: Context, key: String): Boolean = OfflinePackManager.isPackInstalled(context, key)
}
