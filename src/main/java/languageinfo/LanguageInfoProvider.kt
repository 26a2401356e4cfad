package languageinfo

import com.samsung.android.honeyboard.base.language.LanguageInfo
import languagemanager.LanguageManagerImpl
import org.koin.core.context.GlobalContext

/** The languages the keyboard knows, by id, from the language manager's supported languages. */
object LanguageInfoProvider {
    fun getLanguageInfo(id: Int): LanguageInfo? =
        GlobalContext.get().get<LanguageManagerImpl>().supportedLanguages.firstOrNull { it.id == id }?.let {
            LanguageInfo(it.engName, it.hasShift, it.scriptType ?: "latin", it.inputType ?: "phonepad")
        }
}
