package languagepack

import com.samsung.android.honeyboard.base.language.Language
import languagemanager.LanguageManager

interface LanguagePackManager {
    val languageManager: LanguageManager

    /** The supported languages by id. */
    val languageRepository: LanguageRepository

    fun setSelectedLanguages(languages: List<Language>, currentLanguageOrder: Int, version: String)

    class LanguageRepository(val supportedLanguages: Map<Int, Language>)
}
