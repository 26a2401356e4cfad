/*
 * Defines a fixed set of keyboard layouts, each pairing a keyboard InputType with a name string
 * and a string resource for its label. The constructor is private, so the companion entries are
 * the only instances. Callers pick one and call getInputTypeText to get a label for a given
 * language. Names and InputTypes repeat across entries, so several entries differ only in their
 * label resource.
 */
package com.samsung.android.honeyboard.base.types.inputtype

import R2.LanguageDisplayName

import android.content.Context

import androidx.annotation.Keep

import com.samsung.android.honeyboard.base.R
import com.samsung.android.honeyboard.base.language.Language

import inputtype.InputType

/**
 * Language input type such as qwerty, azerty or qwertz; its display text is formatted with the language name.
 */
@Keep
class LanguageInputType private constructor(val keyboardInputType: InputType, val languageInputTypeName: String, private val mInputTypeText: Int) {
    /**
     * Loads the resource as a format pattern and fills it with the language's display name, using
     * the default locale. If the pattern has no placeholder, String.format ignores the extra
     * argument and returns the text unchanged.
     */
    fun getInputTypeText(context: Context, language: Language): String {
        return java.lang.String.format(context.getString(mInputTypeText), LanguageDisplayName.getDisplayName(context, language))
    }

    companion object {
        /**
         * The string in each entry becomes languageInputTypeName. Entries that share an InputType
         * are still distinct objects, so comparing instances tells them apart while comparing
         * keyboardInputType does not.
         */
        @JvmField
        val LANGUAGE_INPUT_QWERTY = LanguageInputType(InputType.INPUT_QWERTY_DEFAULT, "qwerty", R.string.input_type_qwerty)
        @JvmField
        val LANGUAGE_INPUT_AZERTY = LanguageInputType(InputType.INPUT_QWERTY_AZERTY, "azerty", R.string.input_type_azerty)
        @JvmField
        val LANGUAGE_INPUT_QWERTZ = LanguageInputType(InputType.INPUT_QWERTY_QWERTZ, "qwertz", R.string.input_type_qwertz)
        @JvmField
        val LANGUAGE_INPUT_PHONEPAD = LanguageInputType(InputType.INPUT_PHONEPAD_DEFAULT, "phonepad", R.string.input_type_phonepad)
        /**
         * Reuses the qwerty label resource but has its own InputType and name, so its label comes
         * from the same pattern as LANGUAGE_INPUT_QWERTY.
         */
        @JvmField
        val LANGUAGE_INPUT_TURKMEN_QWERTY = LanguageInputType(InputType.INPUT_QWERTY_TURKMEN, "turkmen_qwerty", R.string.input_type_qwerty)
        @JvmField
        val LANGUAGE_INPUT_STROKE = LanguageInputType(InputType.INPUT_PHONEPAD_STROKE, "stroke_phonepad", R.string.input_type_stroke_phonepad)
        @JvmField
        val LANGUAGE_INPUT_CHUNJIIN_PLUS = LanguageInputType(InputType.INPUT_PHONEPAD_KOREAN_CHUNJIIN_PLUS, "phonepad_korean_chunjiin_plus", R.string.input_type_chunjiinplus_phonepad)
        @JvmField
        val LANGUAGE_INPUT_VEGA = LanguageInputType(InputType.INPUT_PHONEPAD_KOREAN_VEGA, "korean_vega_phonepad", R.string.input_type_vega_phonepad)
        @JvmField
        val LANGUAGE_INPUT_NARATGUL = LanguageInputType(InputType.INPUT_PHONEPAD_KOREAN_NARATGUL, "korean_naratgul_phonepad", R.string.input_type_naratgul_phonepad)
        @JvmField
        val LANGUAGE_INPUT_VEGA_CENTER = LanguageInputType(InputType.INPUT_PHONEPAD_KOREAN_VEGA_CENTER, "korean_vega_center_phonepad", R.string.input_type_vega_center_phonepad)
        @JvmField
        val LANGUAGE_INPUT_NARATGUL_CENTER = LanguageInputType(InputType.INPUT_PHONEPAD_KOREAN_NARATGUL_CENTER, "korean_naratgul_center_phonepad", R.string.input_type_naratgul_center_phonepad)
        @JvmField
        val LANGUAGE_INPUT_8FLICK = LanguageInputType(InputType.INPUT_PHONEPAD_KANA_8FLICK, "kana_8flick_phonepad", R.string.input_type_8flick)
        @JvmField
        val LANGUAGE_INPUT_FLICK = LanguageInputType(InputType.INPUT_PHONEPAD_FLICK, "flick_phonepad", R.string.input_type_japanese_flick_phonepad)
        @JvmField
        val LANGUAGE_INPUT_PHONEPAD_ZHUYIN = LanguageInputType(InputType.INPUT_PHONEPAD_ZHUYIN, "zhuyin_phonepad", R.string.input_type_zhuyin_phonepad)

        // Phonepad variants that share the default phonepad input type and differ only in their display text.
        @JvmField
        val LANGUAGE_KOREAN_PHONEPAD = LanguageInputType(InputType.INPUT_PHONEPAD_DEFAULT, "phonepad", R.string.input_type_korean_phonepad)
        @JvmField
        val LANGUAGE_NO_FLICK_PHONEPAD = LanguageInputType(InputType.INPUT_PHONEPAD_DEFAULT, "phonepad", R.string.input_type_no_flick_phonepad)
        @JvmField
        val LANGUAGE_CHINESE_PHONEPAD = LanguageInputType(InputType.INPUT_PHONEPAD_DEFAULT, "phonepad", R.string.input_type_chinese_phonepad)

        /**
         * These number-and-symbol entries are private, so only code in this class can reach them.
         * The two named phonepad share INPUT_PHONEPAD_NUMBER_AND_SYMBOL and differ only in label,
         * reusing the resources of LANGUAGE_INPUT_PHONEPAD and LANGUAGE_NO_FLICK_PHONEPAD.
         */
        private val NUMBER_AND_SYMBOL_DEPENDANT = LanguageInputType(InputType.INPUT_DEPENDENT_NUMBER_AND_SYMBOL, "language_dependent", R.string.input_type_number_symbol)
        private val NUMBER_AND_SYMBOL_PHONEPAD = LanguageInputType(InputType.INPUT_PHONEPAD_NUMBER_AND_SYMBOL, "phonepad", R.string.input_type_phonepad)
        private val NUMBER_AND_SYMBOL_PHONEPAD_NO_FLICK = LanguageInputType(InputType.INPUT_PHONEPAD_NUMBER_AND_SYMBOL, "phonepad", R.string.input_type_no_flick_phonepad)
        private val NUMBER_AND_SYMBOL_FLICK_PHONEPAD = LanguageInputType(InputType.INPUT_PHONEPAD_FLICK_NUMBER_AND_SYMBOL, "flick_phonepad", R.string.input_type_japanese_flick_phonepad)
    }
}
