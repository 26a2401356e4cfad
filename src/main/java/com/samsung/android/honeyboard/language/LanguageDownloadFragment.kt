/*
 * Builds the download screen from an XML preference resource, then adds one download preference
 * for the language id in the intent, followed by a bottom margin category. The fragment listens to
 * the preference's progress events and closes the task's activities when an event asks it to
 * close.
 */
package com.samsung.android.honeyboard.language

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.preference.SettingsBottomMarginPreferenceCategory
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.functions.Functions

class LanguageDownloadFragment : PreferenceFragmentCompat() {

    private val disposables = CompositeDisposable()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.language_download)

        // getIntExtra gives -1 when the extra is missing, so langId is null only when there is no
        // activity or intent. A missing extra still adds a preference, built with -1.
        val langId: Int? = activity?.intent?.getIntExtra("languageId", -1)
        if (langId != null) {
            val pref = LanguageDownloadPreference(requireContext(), langId)
            disposables.add(pref.progressSubject.subscribe({
                if (it.closeFragment) {
                    // finishAffinity also closes the activities below this one in the task that
                    // share its affinity.
                    requireActivity().finishAffinity()
                }
            }, Functions.ON_ERROR_MISSING))

            val category = preferenceScreen
            category.addPreference(pref)
        }
        val category = preferenceScreen
        // Added after the download row, so the margin category stays last.
        category.addPreference(SettingsBottomMarginPreferenceCategory(category.context))
    }

    override fun onResume() {
        super.onResume()
        listView.requestFocus()
    }

    override fun onDestroy() {
        // dispose() cuts off the progress subscription and makes the composite refuse any later
        // additions.
        disposables.dispose()
        disposables.clear()
        super.onDestroy()
    }

}
