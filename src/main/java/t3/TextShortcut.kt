package t3

/** A text shortcut: typing the shortcut offers the expansion. */
data class TextShortcut(val shortcut: String, val expansion: String)
