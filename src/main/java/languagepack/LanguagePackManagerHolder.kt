package languagepack

/** Reloads the language selection from its file. */
interface LanguagePackManagerHolder {
    fun refresh()
}
