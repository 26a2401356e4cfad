package repository

import com.samsung.android.honeyboard.base.language.Language
import io.reactivex.rxjava3.core.Observable
import languagemanager.LanguageManagerImpl

/** The language manager's languages sorted by pack: [downloadedLanguages] are on the watch, [availableLanguages] are not yet. */
class LanguageRepositoryImpl(private val languageManager: LanguageManagerImpl) : LanguageRepository {
    val downloadEvents: Observable<Language> get() = languageManager.downloadEvents

    fun installedLanguages(): List<Language> = languageManager.installedLanguages

    fun preloadedLanguages(): List<Language> = languageManager.preloadedLanguages

    override fun downloadedLanguages(): List<Language> = languageManager.all

    override fun availableLanguages(): List<Language> = languageManager.supportedLanguages - languageManager.all.toSet()
}
