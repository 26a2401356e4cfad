package languagecheck

/** The options a language has switched on (auto spacing, auto replace), among those it supports. */
class ActiveOptionCheck(val id: Int, private val activeOptions: Array<String>?, private val supportedOptions: Array<String>?) {
    private fun isActive(option: String) = activeOptions?.contains(option) == true && OptionCheck(id, supportedOptions).supports(option)

    fun hasAutoSpacing(): Boolean = isActive(OptionCheck.AUTO_SPACING)

    fun hasAutoReplace(): Boolean = isActive(OptionCheck.AUTO_REPLACE)

    /** The active options as one value, e.g. "auto_spacing,auto_replace". */
    fun getValue(): String = activeOptions?.filter { isActive(it) }?.joinToString(",") ?: ""
}
