package languagecheck

/** Questions about the options turned on for a language. */
class ActiveOptionCheck(val id: Int, val activeOptionList: Array<String>?, val supportedOptionList: Array<String>?)
