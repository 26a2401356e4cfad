/*
 * Preference category whose only change is the dummy_preference_category layout, set at
 * construction before any view is inflated.
 */
package com.samsung.android.honeyboard.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceCategory
import com.samsung.android.honeyboard.R

class DummyPreferenceCategory(context: Context, attrs: AttributeSet?) : PreferenceCategory(context, attrs) {
    init {
        layoutResource = R.layout.dummy_preference_category
    }
}
