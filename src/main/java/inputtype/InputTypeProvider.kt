package inputtype

import languageinfo.LanguageInfoProvider

/** The input types of a language: its own one first, then the others it can be typed with. */
object InputTypeProvider {
    fun getInputTypes(languageId: Int): List<String> {
        val own = LanguageInfoProvider.getLanguageInfo(languageId)?.inputType ?: return emptyList()
        return listOf(own) + listOf("qwerty", "phonepad").filter { it != own }
    }
}
