package com.samsung.android.directwriting.utils

import android.content.Context

/**
 * Sizes of the writing surface, which spans the display's width.
 */
object AmbiItemView {
    @JvmStatic
    fun getDisplayWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
