/*
 * Logging-only analytics: every overload ends in one info line holding the event name followed by
 * its details map.
 */
package analytics

import com.samsung.android.honeyboard.common.logging.Logger

/** Usage events, written to the app's log. */
object Analytics {
    private val logger = Logger.create("Analytics")

    fun logEvent(event: AnalyticsEvent, details: Map<String, String>) {
        logger.info("event ${event.name} $details")
    }

    fun sendEvent(event: String, details: Map<String, String>) {
        logger.info("event $event $details")
    }

    fun sendEvent(event: String) = sendEvent(event, emptyMap())

    /**
     * Wraps one key-value pair in a map, e.g. key "a" and value "b" logs "event x {a=b}".
     */
    fun sendEvent(event: String, key: String, value: String) = sendEvent(event, mapOf(key to value))
}
