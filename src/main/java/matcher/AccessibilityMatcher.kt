package matcher

/**
 * Matches the enabled accessibility services (Settings.Secure "enabled_accessibility_services")
 * when a screen reader (explore by touch) or select-to-speak is among them.
 */
object AccessibilityMatcher {
    val SPEAK_SELECTION_EXPLORE_BY_TOUCH = Regex("(?s).*(TalkBackService|SelectToSpeakService).*")
}
