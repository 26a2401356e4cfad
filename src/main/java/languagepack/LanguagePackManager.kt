package languagepack

import com.samsung.android.honeyboard.base.language.Language
import io.reactivex.rxjava3.core.Observable
import languagemanager.LanguageManager

interface LanguagePackManager {
    val languageManager: LanguageManager

    /** The supported languages by id. */
    val languageRepository: LanguageRepository

    /** Told when the languages or their packs change. */
    val updates: Observable<Unit>

    fun setSelectedLanguages(languages: List<Language>, currentLanguageOrder: Int, version: String)

    class LanguageRepository(val supportedLanguages: Map<Int, Language>, val nonDeletableLanguages: List<Language>)
}
