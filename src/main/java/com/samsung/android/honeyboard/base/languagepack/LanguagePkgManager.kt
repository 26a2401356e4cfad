/*
 * Keeps the ids of downloaded language packs as strings in a set in the app's SharedPreferences.
 * The preferences are taken from the global Koin container on each access.
 */
package com.samsung.android.honeyboard.base.languagepack

import android.content.SharedPreferences
import org.koin.core.context.GlobalContext

/** Which language packs have been downloaded, by language id. */
object LanguagePkgManager {
    private const val KEY = "downloaded_languages"

    private val preferences: SharedPreferences get() = GlobalContext.get().get()

    fun onDownloadCompleted(languageId: Int, success: Boolean) {
        if (success) {
            // Writes a new set rather than changing the one read; a failed download leaves the set
            // unchanged.
            preferences.edit().putStringSet(KEY, downloadedLanguages() + languageId.toString()).apply()
        }
    }

    fun onDeleted(languageId: Int) {
        preferences.edit().putStringSet(KEY, downloadedLanguages() - languageId.toString()).apply()
    }

    fun downloadedLanguages(): Set<String> = preferences.getStringSet(KEY, emptySet())!!
}
