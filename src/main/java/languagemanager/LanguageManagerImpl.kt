package languagemanager

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.backupandrestore.vo.LanguageVO
import com.samsung.android.honeyboard.backupandrestore.vo.SelectedLanguagesVO
import com.samsung.android.honeyboard.base.language.Language
import com.samsung.android.honeyboard.base.download.LanguageDownloadUseCase
import com.samsung.android.honeyboard.base.languagepack.LanguagePkgManager
import com.samsung.android.honeyboard.common.logging.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.subjects.PublishSubject
import languageui.DownloadProgressListener
import org.koin.core.context.GlobalContext
import java.io.File

/**
 * The languages the app supports (res/raw/supported_languages.json, shipped with the app) and the
 * ones the user selected, kept in files/selected.json with each one's input type and active
 * options. With nothing stored, the first supported language is selected. That language ships
 * with the app; the others are downloaded as packs into files/languagepacks.
 */
class LanguageManagerImpl(private val context: Context) : LanguageManager {
    private val gson = Gson()
    private val changeSubject = PublishSubject.create<Unit>()

    val changes: Observable<Unit> = changeSubject

    val supportedLanguages: List<Language> by lazy {
        context.resources.openRawResource(R.raw.supported_languages).bufferedReader().use {
            gson.fromJson<List<Language>>(it, object : TypeToken<List<Language>>() {}.type)
        }
    }

    private val selectedFile get() = File(context.filesDir, SELECTED_FILE)

    /** The stored selection with its version and current language (empty when none is stored). */
    val selected: SelectedLanguagesVO
        get() = (if (selectedFile.exists()) gson.fromJson(selectedFile.readText(), SelectedLanguagesVO::class.java) else null) ?: SelectedLanguagesVO()

    override fun getSelectedLanguages(): List<Language> {
        val stored = selected
        if (stored.selected.isEmpty()) {
            return supportedLanguages.take(1).map { Language(it).apply { isUsed = true } }
        }
        return stored.selected.mapNotNull { vo ->
            supportedLanguages.firstOrNull { it.id == vo.id }?.let {
                Language(it).apply {
                    isUsed = vo.isUsed
                    inputType = vo.inputType.ifEmpty { it.inputType }
                    activeOptionList = vo.activeOptionList.toTypedArray()
                }
            }
        }
    }

    @Synchronized
    fun setSelectedLanguages(languages: List<Language>, currentLanguageOrder: Int = selected.currentLanguageOrder, version: String = selected.version) {
        val vo = SelectedLanguagesVO(version, currentLanguageOrder, toLanguageVOs(languages))
        selectedFile.writeText(gson.toJson(vo))
        changeSubject.onNext(Unit)
    }

    /** Tells the listeners to read the selection again (its file may have been replaced, e.g. by a restore). */
    fun refresh() {
        changeSubject.onNext(Unit)
    }

    /** Turns one option (auto spacing, auto replace) of a selected language on or off. */
    fun setActiveOption(languageId: Int, option: String, on: Boolean) {
        setSelectedLanguages(getSelectedLanguages().map { language ->
            if (language.id == languageId) {
                val options = language.activeOptionList?.toMutableList() ?: mutableListOf()
                options.remove(option)
                if (on) options.add(option)
                language.activeOptionList = options.toTypedArray()
            }
            language
        })
    }

    /** Told of each language whose pack download has ended. */
    val downloadEvents: PublishSubject<Language> = PublishSubject.create()

    private val downloadListeners = mutableMapOf<Int, DownloadProgressListener>()

    private val packDir get() = File(context.filesDir, "languagepacks")

    /** The language that ships with the app: it needs no download and can't be deleted. */
    val preloadedLanguages: List<Language> get() = supportedLanguages.take(1)

    /** The languages whose pack has been downloaded. */
    val installedLanguages: List<Language>
        get() = LanguagePkgManager.downloadedLanguages().let { ids -> supportedLanguages.filter { it.id.toString() in ids } }

    /** The languages on the watch: the preloaded one and the downloaded ones. */
    val all: List<Language> get() = supportedLanguages.filter { it in preloadedLanguages || it in installedLanguages }

    /** Removes the packs of [languages] and drops them from the selection. */
    fun delete(languages: List<Language>): Completable = Completable.fromAction {
        setModifiedByUser()
        for (language in languages) {
            File(packDir, "${language.id}.zip").delete()
            LanguagePkgManager.onDeleted(language.id)
        }
        setSelectedLanguages(getSelectedLanguages().filter { it !in languages })
    }

    fun setDownloadListener(language: Language, listener: DownloadProgressListener) {
        downloadListeners[language.id] = listener
    }

    /** Downloads the pack of [language]; its listener hears the progress on the main thread. */
    fun startDownload(language: Language) {
        GlobalContext.get().get<LanguageDownloadUseCase>().startDownload(language.id, object : DisposableObserver<Int>() {
            override fun onNext(value: Int) {
                AndroidSchedulers.mainThread().scheduleDirect { downloadListeners[language.id]?.onProgress(value) }
            }

            override fun onError(e: Throwable) {
                logger.error(e, "download of ${language.id} failed")
                AndroidSchedulers.mainThread().scheduleDirect { downloadEvents.onNext(language) }
            }

            override fun onComplete() {
                LanguagePkgManager.onDownloadCompleted(language.id, true)
                AndroidSchedulers.mainThread().scheduleDirect {
                    downloadEvents.onNext(language)
                    downloadListeners.remove(language.id)?.onCompleted()
                }
            }
        }, false)
    }

    /** Drops the pack files of unfinished downloads and the record of packs whose file is gone. */
    fun initLanguagePacks() {
        val recorded = LanguagePkgManager.downloadedLanguages()
        packDir.listFiles()?.filter { it.nameWithoutExtension !in recorded }?.forEach { it.delete() }
        recorded.filter { !File(packDir, "$it.zip").exists() }.forEach { LanguagePkgManager.onDeleted(it.toInt()) }
        changeSubject.onNext(Unit)
    }

    /** Stores the input type of a selected language. */
    fun setInputType(languageId: Int, inputType: String) {
        setModifiedByUser()
        setSelectedLanguages(getSelectedLanguages().map { language ->
            if (language.id == languageId) language.inputType = inputType
            language
        })
    }

    /** The user chose on the watch: a later change of the device language keeps the selection. */
    fun setModifiedByUser() {
        GlobalContext.get().get<SharedPreferences>().edit().putBoolean("language_modified_by_user", true).apply()
    }

    companion object {
        private val logger = Logger.create(LanguageManagerImpl::class.java)

        const val SELECTED_FILE = "selected.json"

        /** The stored form of [languages]: each one's options, name, id, input type and use. */
        fun toLanguageVOs(languages: List<Language>): ArrayList<LanguageVO> = ArrayList(languages.map {
            LanguageVO(ArrayList(it.activeOptionList?.toList() ?: emptyList()), it.engName, it.id, it.inputType ?: "", it.isUsed)
        })
    }
}
