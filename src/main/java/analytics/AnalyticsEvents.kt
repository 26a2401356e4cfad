package analytics

object AnalyticsEvents {
    const val RIA_EVENT = "remote_input"
}
