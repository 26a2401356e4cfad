package inputtype

/** The keyboard input types of a language; qwerty-family layouts type whole words, phonepads tap letters in turns. */
enum class InputType {
    INPUT_QWERTY_DEFAULT,
    INPUT_QWERTY_AZERTY,
    INPUT_QWERTY_QWERTZ,
    INPUT_QWERTY_TURKMEN,
    INPUT_PHONEPAD_DEFAULT,
    INPUT_PHONEPAD_STROKE,
    INPUT_PHONEPAD_KOREAN_CHUNJIIN_PLUS,
    INPUT_PHONEPAD_KOREAN_VEGA,
    INPUT_PHONEPAD_KOREAN_NARATGUL,
    INPUT_PHONEPAD_KOREAN_VEGA_CENTER,
    INPUT_PHONEPAD_KOREAN_NARATGUL_CENTER,
    INPUT_PHONEPAD_KANA_8FLICK,
    INPUT_PHONEPAD_FLICK,
    INPUT_PHONEPAD_ZHUYIN,
    INPUT_DEPENDENT_NUMBER_AND_SYMBOL,
    INPUT_PHONEPAD_NUMBER_AND_SYMBOL,
    INPUT_PHONEPAD_FLICK_NUMBER_AND_SYMBOL;

    fun isQwerty(): Boolean = name.startsWith("INPUT_QWERTY")

    /** Auto replace corrects whole typed words, which only the qwerty layouts give. */
    fun supportsAutoReplace(): Boolean = isQwerty()
}
