package repository

import com.samsung.android.honeyboard.base.language.Language

/** The languages by where they stand on the watch: shipped, downloaded, or still to download. */
interface LanguageRepository {
    fun downloadedLanguages(): List<Language>

    fun availableLanguages(): List<Language>
}
