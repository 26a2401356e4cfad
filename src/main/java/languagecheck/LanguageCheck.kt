package languagecheck

/** Questions about a language's id and script. */
class LanguageCheck(val id: Int, val scriptType: String?)
