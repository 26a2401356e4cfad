package analytics

/** The settings switches whose changes are logged. */
enum class AnalyticsEvent {
    PREDICTIVE_TEXT, AUTO_CAPITALIZE, AUTO_PUNCTUATE, KEY_SOUND, KEY_VIBRATION
}
