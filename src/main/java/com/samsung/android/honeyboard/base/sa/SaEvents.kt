package com.samsung.android.honeyboard.base.sa

/** The usage events of the language list: the language of each of its four rows (in the standard and the alternate list), and an updated language. */
object SaEvents {
    @JvmField val CURRENT_LANGUAGE_1 = SaEvent("current_language_1")
    @JvmField val CURRENT_LANGUAGE_2 = SaEvent("current_language_2")
    @JvmField val CURRENT_LANGUAGE_3 = SaEvent("current_language_3")
    @JvmField val CURRENT_LANGUAGE_4 = SaEvent("current_language_4")
    @JvmField val CURRENT_LANGUAGE_ALT_1 = SaEvent("current_language_alt_1")
    @JvmField val CURRENT_LANGUAGE_ALT_2 = SaEvent("current_language_alt_2")
    @JvmField val CURRENT_LANGUAGE_ALT_3 = SaEvent("current_language_alt_3")
    @JvmField val CURRENT_LANGUAGE_ALT_4 = SaEvent("current_language_alt_4")
    @JvmField val UPDATED_LANGUAGE = SaEvent("updated_language")
}
