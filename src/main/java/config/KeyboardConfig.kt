package config

import q2.LanguageProvider

/** The keyboard's current layout. */
class KeyboardConfig(private val languageProvider: LanguageProvider) {
    /** The input type of the current language (qwerty, phonepad, ...). */
    fun getKeyboardType(): String = languageProvider.currentLanguage().let { it.inputType ?: it.defaultInputType ?: "" }
}
