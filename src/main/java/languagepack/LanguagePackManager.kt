package languagepack

import android.content.Context
import com.google.gson.Gson
import com.samsung.android.honeyboard.base.language.Language
import inputtype.InputTypeProvider
import languageinfo.LanguageInfoProvider

/**
 * The supported languages and the user's selection, which is kept in files/selected.json as
 * {version, currentLanguageOrder, selected}.
 */
class LanguagePackManager(private val context: Context) : LanguagePackManagerHolder {
    val languageRepository = LanguageRepository()

    var selected: Selection = Selection()
        private set

    @Synchronized
    override fun refresh() {
        selected = try {
            context.openFileInput(FILE).bufferedReader().use { Gson().fromJson(it, Selection::class.java) } ?: Selection()
        } catch (e: java.io.FileNotFoundException) {
            Selection()
        }
    }

    @Synchronized
    fun setSelectedLanguages(languages: List<Language>, currentLanguageOrder: Int, version: String) {
        val selection = Selection(version, currentLanguageOrder, ArrayList(languages))
        context.openFileOutput(FILE, Context.MODE_PRIVATE).bufferedWriter().use { Gson().toJson(selection, it) }
        selected = selection
    }

    data class Selection(
        val version: String = "",
        val currentLanguageOrder: Int = 0,
        val selected: ArrayList<Language> = arrayListOf()
    )

    class LanguageRepository {
        val supportedLanguages: Map<Int, Language> = LanguageInfoProvider.languages.mapValues { (id, entry) ->
            val (locale, info) = entry
            val types = InputTypeProvider.getInputTypes(id).toTypedArray()
            Language(
                locale.substringBefore('_'), locale.substringAfter('_'), locale, id, false, info.engName,
                info.engName, info.scriptType, info.hasShift, info.inputType, info.inputType,
                supportedInputTypeList = types, activeOptionList = arrayOf(),
                supportedOptionList = arrayOf("auto_spacing", "auto_replace")
            )
        }
    }

    companion object {
        const val FILE = "selected.json"
    }
}
