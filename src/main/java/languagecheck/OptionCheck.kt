/*
 * Matches options by exact name against the supported list; a null list supports nothing.
 */
package languagecheck

/** The options that a language supports at all. */
class OptionCheck(val id: Int, private val supportedOptions: Array<String>?) {
    fun supports(option: String): Boolean = supportedOptions?.contains(option) == true

    fun hasAutoSpacing(): Boolean = supports(AUTO_SPACING)

    fun hasAutoReplace(): Boolean = supports(AUTO_REPLACE)

    companion object {
        // ActiveOptionCheck matches active entries against these same names.
        const val AUTO_SPACING = "auto_spacing"
        const val AUTO_REPLACE = "auto_replace"
    }
}
