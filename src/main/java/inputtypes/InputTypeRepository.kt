package inputtypes

import com.samsung.android.honeyboard.base.language.Language
import com.samsung.android.honeyboard.base.types.inputtype.LanguageInputType
import languagemanager.LanguageManagerImpl
import org.koin.core.context.GlobalContext

/** The input type of each selected language, kept with the language selection. */
object InputTypeRepository {
    fun hasSingleInputType(inputTypes: Array<String>?): Boolean = (inputTypes?.size ?: 0) <= 1

    fun setInputType(inputType: LanguageInputType, language: Language) {
        val manager = GlobalContext.get().get<LanguageManagerImpl>()
        manager.setModifiedByUser()
        manager.setSelectedLanguages(manager.getSelectedLanguages().map {
            if (it == language) it.inputType = inputType.languageInputTypeName
            it
        })
    }
}
