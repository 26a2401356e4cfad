package com.samsung.android.honeyboard.base.theme.util

import theme.Style

/** Names of the keyboard's themes by theme id. */
object BoundedEditorInfo {
    @JvmStatic
    fun getThemeName(themeId: Int): String = Style.entries.getOrNull(themeId)?.themeName ?: "Unknown"
}
