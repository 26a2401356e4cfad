package inputtype

import languagemanager.LanguageManagerImpl
import org.koin.core.context.GlobalContext

/** The input types of a language, as its supported languages entry lists them. */
object InputTypeProvider {
    fun getInputTypes(languageId: Int): List<String> =
        GlobalContext.get().get<LanguageManagerImpl>().supportedLanguages.firstOrNull { it.id == languageId }
            ?.supportedInputTypeList?.toList() ?: emptyList()
}
