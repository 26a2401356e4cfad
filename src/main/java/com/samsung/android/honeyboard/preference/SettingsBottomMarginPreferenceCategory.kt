/*
 * Spacer category that gives a settings screen its bottom margin layout. Each of the four
 * constructors passes its arguments to PreferenceCategory and then calls setupBottomMargin. As a
 * result, every instance is non-selectable, has no icon space and gets the same key.
 */
package com.samsung.android.honeyboard.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceCategory
import com.samsung.android.honeyboard.R

class SettingsBottomMarginPreferenceCategory : PreferenceCategory {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupBottomMargin()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupBottomMargin()
    }

    /**
     * This form passes 0 as defStyleRes, so only defStyleAttr can supply default styling.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr, 0) {
        setupBottomMargin()
    }

    constructor(context: Context) : super(context, null) {
        setupBottomMargin()
    }

    fun setupBottomMargin() {
        layoutResource = R.layout.pref_settings_bottom_margin

        // The key is a constant, so every instance of this class carries the same key.
        key = "pref_bottom_margin"

        isSelectable = false
        isIconSpaceReserved = false
    }
}
