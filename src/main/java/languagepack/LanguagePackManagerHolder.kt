package languagepack

/** Reloads the language selection from its file. */
interface LanguagePackManagerHolder {
    fun refresh()

    /** Brings the record of downloaded packs in line with the pack files and tells the listeners. */
    fun initLanguagePacks()
}
