package inputtypes

import com.samsung.android.honeyboard.base.language.Language
import com.samsung.android.honeyboard.base.types.inputtype.LanguageInputType
import languagemanager.LanguageManagerImpl
import org.koin.core.context.GlobalContext

/** The input type of each selected language, kept with the language selection. */
object InputTypeRepository {
    fun hasSingleInputType(inputTypes: Array<String>?): Boolean = (inputTypes?.size ?: 0) <= 1

    fun setInputType(inputType: LanguageInputType, language: Language) {
        GlobalContext.get().get<LanguageManagerImpl>().setInputType(language.id, inputType.languageInputTypeName)
    }
}
