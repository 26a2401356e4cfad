package languagecheck

/** What a language's script allows: word prediction needs a script written in spaced words. */
class LanguageCheck(val id: Int, private val scriptType: String?) {
    fun isPredictionUnsupported(): Boolean = scriptType !in PREDICTION_SCRIPTS

    /** Scripts typed in syllable blocks get auto replace of whole blocks even without predictive text. */
    fun supportsStandaloneAutoReplace(): Boolean = scriptType in STANDALONE_AUTO_REPLACE_SCRIPTS

    companion object {
        private val PREDICTION_SCRIPTS = setOf("latin", "cyrillic", "greek", "hangul")
        private val STANDALONE_AUTO_REPLACE_SCRIPTS = setOf("hangul")
    }
}
