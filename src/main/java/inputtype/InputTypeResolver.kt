package inputtype

import com.samsung.android.honeyboard.base.types.inputtype.LanguageInputType

/** Finds the LanguageInputType of a language's stored input type name. */
object InputTypeResolver {
    private val byName = listOf(
        LanguageInputType.LANGUAGE_INPUT_QWERTY, LanguageInputType.LANGUAGE_INPUT_AZERTY,
        LanguageInputType.LANGUAGE_INPUT_QWERTZ, LanguageInputType.LANGUAGE_INPUT_PHONEPAD,
        LanguageInputType.LANGUAGE_INPUT_TURKMEN_QWERTY, LanguageInputType.LANGUAGE_INPUT_STROKE,
        LanguageInputType.LANGUAGE_INPUT_CHUNJIIN_PLUS, LanguageInputType.LANGUAGE_INPUT_VEGA,
        LanguageInputType.LANGUAGE_INPUT_NARATGUL, LanguageInputType.LANGUAGE_INPUT_VEGA_CENTER,
        LanguageInputType.LANGUAGE_INPUT_NARATGUL_CENTER, LanguageInputType.LANGUAGE_INPUT_8FLICK,
        LanguageInputType.LANGUAGE_INPUT_FLICK, LanguageInputType.LANGUAGE_INPUT_PHONEPAD_ZHUYIN
    ).associateBy { it.languageInputTypeName }

    /** An unknown or missing name falls back to qwerty, or to the phonepad when [phonepadFallback]. */
    fun resolve(inputType: String?, languageId: Int, phonepadFallback: Boolean): LanguageInputType =
        byName[inputType] ?: if (phonepadFallback) LanguageInputType.LANGUAGE_INPUT_PHONEPAD else LanguageInputType.LANGUAGE_INPUT_QWERTY
}
