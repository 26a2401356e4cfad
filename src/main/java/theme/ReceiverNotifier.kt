package theme

import com.samsung.android.honeyboard.common.logging.Logger

/** The theme helper of the voice input views: their logger and tag, and the default and dark theme indices. */
class ReceiverNotifier {
    val logger: Logger = Logger.create(ReceiverNotifier::class.java)
    val tag = "SVoiceIME"
    val defaultTheme: Int = defaultThemeIndex

    companion object {
        val defaultThemeIndex: Int = Style.LIGHT.ordinal
        val darkStyle: Int = Style.DARK.ordinal
    }
}
