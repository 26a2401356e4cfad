package languagemanager

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.backupandrestore.vo.LanguageVO
import com.samsung.android.honeyboard.backupandrestore.vo.SelectedLanguagesVO
import com.samsung.android.honeyboard.base.language.Language
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File

/**
 * The languages the app supports (res/raw/supported_languages.json, shipped with the app) and the
 * ones the user selected, kept in files/selected.json with each one's input type and active
 * options. With nothing stored, the first supported language is selected.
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
        val vo = SelectedLanguagesVO(version, currentLanguageOrder, ArrayList(languages.map {
            LanguageVO(ArrayList(it.activeOptionList?.toList() ?: emptyList()), it.engName, it.id, it.inputType ?: "", it.isUsed)
        }))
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

    companion object {
        const val SELECTED_FILE = "selected.json"
    }
}
