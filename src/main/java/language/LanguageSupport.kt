package language

import android.content.Context

/** The languages that the writing assist's device mode handles. */
class LanguageSupport {
    fun isSupported(context: Context): Boolean = context.resources.configuration.locales[0].language in SUPPORTED_LANGUAGES

    companion object {
        val SUPPORTED_LANGUAGES = setOf("ko", "en")
        val instance = LanguageSupport()
    }
}
