package languageinfo

import com.samsung.android.honeyboard.base.language.LanguageInfo

/** The languages the keyboard knows, by id: ISO language code in the high byte pair. */
object LanguageInfoProvider {
    val languages: Map<Int, Pair<String, LanguageInfo>> = mapOf(
        0x00650000 to ("en_US" to LanguageInfo("English (US)", true, "latin", "qwerty")),
        0x00640000 to ("de_DE" to LanguageInfo("German", true, "latin", "qwerty")),
        0x00660000 to ("fr_FR" to LanguageInfo("French", true, "latin", "qwerty")),
        0x006B0000 to ("ko_KR" to LanguageInfo("Korean", false, "hangul", "phonepad")),
    )

    fun getLanguageInfo(id: Int): LanguageInfo? = languages[id]?.second
}
