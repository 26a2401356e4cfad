package theme

/** Theme helper of the voice input views; the views pick their overlay themselves, so it holds nothing. */
class ThemeHelper
