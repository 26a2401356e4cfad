package com.samsung.android.honeyboard.activity

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.preference.SettingsBottomMarginPreferenceCategory
import com.samsung.android.honeyboard.swipetotype.ContinuousInputPreference

class ContinuousInputSettingsFragment : PreferenceFragmentCompat() {

    override fun onResume() {
        super.onResume()
        listView.requestFocus()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.continuous_input)

        // This is skipped when the screen is null. The two ContinuousInputPreference entries use indices
        // 0 and 1, with the bottom margin category last.
        preferenceScreen?.let {
            it.addPreference(ContinuousInputPreference(requireContext(), 0, this))
            it.addPreference(ContinuousInputPreference(requireContext(), 1, this))
            it.addPreference(SettingsBottomMarginPreferenceCategory(it.context))
        }
    }

    /** Called by a row after it stored the new state: every row is bound again, so both radio buttons show it. */
    fun updateChildPreferences(enabled: Boolean) {
        listView?.adapter?.notifyDataSetChanged()
    }
}
