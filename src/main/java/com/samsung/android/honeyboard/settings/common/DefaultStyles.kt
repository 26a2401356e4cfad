package com.samsung.android.honeyboard.settings.common

import android.content.Context
import android.util.TypedValue
import com.samsung.android.honeyboard.R

object DefaultStyles {
    /** The theme's check-box row style when it has one, else the plain preference style. */
    @JvmStatic
    fun getDefStyleAttr(context: Context): Int =
        if (context.theme.resolveAttribute(R.attr.checkBoxPreferenceStyle, TypedValue(), true)) R.attr.checkBoxPreferenceStyle
        else R.attr.preferenceStyle
}
