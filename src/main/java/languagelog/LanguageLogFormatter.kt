package languagelog

import com.samsung.android.honeyboard.base.language.Language

/** A language as the usage log names it, e.g. "English (US)|qwerty". */
object LanguageLogFormatter {
    @JvmStatic
    fun format(language: Language): String = "${language.engName}|${language.inputType ?: ""}"
}
