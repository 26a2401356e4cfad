/*
 * Passes every call on to the wrapped LanguageManagerImpl. updates, languageChanges and
 * languagesChanged are the same change stream under three names, and languages reads the stored
 * selection again on each access.
 */
package languagepack

import com.samsung.android.honeyboard.base.language.Language
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import languagemanager.LanguageManagerImpl

/** The language packs of the keyboard: the language manager, its selected languages and the streams of their changes. */
class LanguagePackManagerImpl(override val languageManager: LanguageManagerImpl) : LanguagePackManager, LanguagePackManagerHolder {
    /**
     * Built once, on first use, from the supported languages keyed by id, with the preloaded
     * language as the one that can't be deleted.
     */
    override val languageRepository by lazy { LanguagePackManager.LanguageRepository(languageManager.supportedLanguages.associateBy { it.id }, languageManager.preloadedLanguages) }

    override fun setSelectedLanguages(languages: List<Language>, currentLanguageOrder: Int, version: String) {
        languageManager.setSelectedLanguages(languages, currentLanguageOrder, version)
    }

    override fun refresh() {
        languageManager.refresh()
    }

    override fun initLanguagePacks() {
        languageManager.initLanguagePacks()
    }

    override val updates: Observable<Unit> get() = languageManager.changes

    val languageChanges: Observable<Unit> get() = languageManager.changes

    val languagesChanged: Observable<Unit> get() = languageManager.changes

    /** Told when a language pack download ends. */
    val downloadFinished: PublishSubject<Unit> = PublishSubject.create()

    init {
        // Fires for every ended download, whether it failed or completed, because the manager
        // emits downloadEvents from both onError and onComplete.
        languageManager.downloadEvents.subscribe { downloadFinished.onNext(Unit) }
    }

    val languages: List<Language> get() = languageManager.getSelectedLanguages()
}
