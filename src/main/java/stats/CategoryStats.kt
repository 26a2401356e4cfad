/*
 * Maps picker category numbers to analytics labels and sends events when a category is shown or a
 * pick is sent from it.
 */
package stats

import analytics.Analytics
import analytics.AnalyticsEvents

/** Usage counts of the picker's categories. */
object CategoryStats {
    /**
     * Numbers outside 0 to 6 give an empty label, so category 7 is sent as "".
     */
    fun categoryName(category: Int) = when (category) {
        0 -> "Center"
        1 -> "Emoji"
        2 -> "GIF"
        3 -> "AR emoji"
        4 -> "Bitmoji"
        5 -> "Mojitok"
        6 -> "Ambi"
        else -> ""
    }

    fun logCategory(category: Int) {
        Analytics.sendEvent(AnalyticsEvents.SHOW_CATEGORY, "Category", categoryName(category))
    }

    fun logSend(category: Int, isRecent: Boolean, subSection: String? = null, section: String? = null) {
        // Section takes subSection, else section, else ""; isRecent chooses "Recent" over
        // "Preset".
        Analytics.sendEvent(AnalyticsEvents.SEND_CATEGORY, hashMapOf("Type" to categoryName(category), "Subsection" to if (isRecent) "Recent" else "Preset", "Section" to (subSection ?: section ?: "")))
    }
}
