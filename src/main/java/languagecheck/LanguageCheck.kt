package languagecheck

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import languagemanager.LanguageManagerImpl
import org.koin.core.context.GlobalContext

/** What a language's script allows: word prediction needs a script written in spaced words. */
class LanguageCheck(val id: Int, private val scriptType: String?) {
    fun isPredictionUnsupported(): Boolean = scriptType !in PREDICTION_SCRIPTS

    /** Scripts typed in syllable blocks get auto replace of whole blocks even without predictive text. */
    fun supportsStandaloneAutoReplace(): Boolean = scriptType in STANDALONE_AUTO_REPLACE_SCRIPTS

    /** Latin script text keeps to the line height, so its rows need no fallback line spacing. */
    fun disablesFallbackLineSpacing(): Boolean = scriptType == "latin"

    /** The language's own locale writes the percent sign first, e.g. "%42" in Turkish. */
    fun placesPercentBefore(): Boolean = language()?.let { percentFirst(Locale(it.languageCode)) } ?: false

    /** The locale of the language and its country writes the percent sign first. */
    fun placesPercentBeforeInLocale(): Boolean = language()?.let { percentFirst(Locale(it.languageCode, it.countryCode)) } ?: false

    private fun language() = GlobalContext.get().get<LanguageManagerImpl>().supportedLanguages.firstOrNull { it.id == id }

    private fun percentFirst(locale: Locale) = ((NumberFormat.getPercentInstance(locale) as? DecimalFormat)?.toPattern() ?: "").startsWith("%")

    companion object {
        private val PREDICTION_SCRIPTS = setOf("latin", "cyrillic", "greek", "hangul")
        private val STANDALONE_AUTO_REPLACE_SCRIPTS = setOf("hangul")
    }
}
