package inputtype

/** The keyboard layouts a language can be typed with. */
enum class InputType {
    INPUT_QWERTY_DEFAULT,
    INPUT_PHONEPAD,
}
