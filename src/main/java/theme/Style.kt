package theme

import android.graphics.Color

/** The keyboard's themes, in the order of their theme index: the colours a styled view draws with. */
enum class Style(val themeName: String, val backgroundColor: Int, val foregroundColor: Int) {
    LIGHT("Light", Color.rgb(0xF2, 0xF2, 0xF2), Color.rgb(0x25, 0x25, 0x25)),
    DARK("Dark", Color.rgb(0x1C, 0x1C, 0x1C), Color.rgb(0xFA, 0xFA, 0xFA)),
    HIGH_CONTRAST_YELLOW("High contrast yellow", Color.BLACK, Color.YELLOW),
    HIGH_CONTRAST_WHITE("High contrast white", Color.BLACK, Color.WHITE)
}
