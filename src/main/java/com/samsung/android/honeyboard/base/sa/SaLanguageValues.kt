package com.samsung.android.honeyboard.base.sa

import com.samsung.android.honeyboard.base.language.Language

/** A language's value in the usage log: its locale code and input type, e.g. "en_US:qwerty". */
object SaLanguageValues {
    @JvmStatic
    fun getValue(language: Language): String = "${language.localeCode}:${language.inputType ?: ""}"
}
