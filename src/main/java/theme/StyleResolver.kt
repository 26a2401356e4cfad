package theme

/** Maps a theme index, counted from [firstIndex], to its style; an unknown index gives the default theme's style. */
class StyleResolver(private val firstIndex: Int) {
    fun resolve(themeIndex: Int): Style =
        Style.entries.getOrElse(themeIndex - firstIndex) { Style.entries[ReceiverNotifier.defaultThemeIndex] }
}
