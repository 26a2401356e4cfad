package languagecheck

/** Questions about the options a language supports. */
class OptionCheck(val id: Int, val supportedOptionList: Array<String>?)
