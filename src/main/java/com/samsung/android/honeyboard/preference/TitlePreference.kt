/*
 * Title category using pref_title_layout. The one-argument constructor delegates with null
 * attributes, so both paths set the same layout.
 */
package com.samsung.android.honeyboard.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceCategory
import com.samsung.android.honeyboard.R

class TitlePreference : PreferenceCategory {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs:AttributeSet?) : super(context, attrs) {
        layoutResource = R.layout.pref_title_layout
    }
}
