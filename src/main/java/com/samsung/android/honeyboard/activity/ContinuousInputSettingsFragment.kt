package com.samsung.android.honeyboard.activity

import androidx.preference.PreferenceFragmentCompat
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.preference.SettingsBottomMarginPreferenceCategory
import com.samsung.android.honeyboard.swipetotype.ContinuousInputPreference

class ContinuousInputSettingsFragment : PreferenceFragmentCompat() {

    override fun F() {
        I = true
        c0.requestFocus()
    }

    override fun Y() {
        W(R.xml.continuous_input)

        // This is skipped when b0.g is null. The two ContinuousInputPreference entries use indices
        // 0 and 1, with the bottom margin category last.
        b0.g?.let {
            it.J(ContinuousInputPreference(requireContext(), 0, this))
            it.J(ContinuousInputPreference(requireContext(), 1, this))
            it.J(SettingsBottomMarginPreferenceCategory(it.context))
        }
    }
}
