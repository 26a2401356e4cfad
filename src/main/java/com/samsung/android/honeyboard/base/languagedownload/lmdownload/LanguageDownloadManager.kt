package com.samsung.android.honeyboard.base.languagedownload.lmdownload

import com.samsung.android.honeyboard.base.language.Language
import com.samsung.android.honeyboard.base.languagepack.LanguagePkgManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import languagemanager.LanguageManagerImpl
import languagepack.LanguageUpdateController

/**
 * Language model updates: a selected language whose pack is downloaded can get its model again,
 * once. The updatable list is one live list, kept current on each selection change and update.
 */
class LanguageDownloadManager(private val languageManager: LanguageManagerImpl, private val controller: LanguageUpdateController) {
    private val updatable = ArrayList<Language>()
    private val upToDate = HashSet<Int>()
    private val updatableChanges = BehaviorSubject.create<List<Language>>()

    init {
        refresh()
        languageManager.changes.subscribe { refresh() }
        controller.getUpdatedLanguages().subscribe {
            upToDate += it.id
            refresh()
        }
    }

    private fun refresh() {
        updatable.clear()
        updatable += languageManager.getSelectedLanguages().filter { it.id.toString() in LanguagePkgManager.downloadedLanguages() && it.id !in upToDate }
        updatableChanges.onNext(updatable)
    }

    fun getUpdatableLanguageList(): List<Language> = updatable

    fun getUpdatableLanguagesObservable(): Observable<List<Language>> = updatableChanges

    fun update(language: Language, multiLanguageMode: Boolean) {
        controller.update(language)
    }
}
