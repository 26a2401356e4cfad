/*
 * Title category using pref_title_layout_small, built only through the context-and-attributes
 * constructor that XML preference inflation calls.
 */
package com.samsung.android.honeyboard.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceCategory
import com.samsung.android.honeyboard.R

class TitlePreferenceSmall : PreferenceCategory {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutResource = R.layout.pref_title_layout_small
    }
}
