/*
 * String event names; as const values they are inlined where used, so a change takes effect only
 * after the code using them is compiled again.
 */
package analytics

object AnalyticsEvents {
    const val RIA_EVENT = "remote_input"
    const val ACCESS = "rich_content_access"
    const val SELECT_CATEGORY = "rich_content_select_category"
    const val SHOW_CATEGORY = "rich_content_show_category"
    const val SHOW_EXTRA_CATEGORY = "rich_content_show_extra_category"
    const val SEND_RECENT = "rich_content_send_recent"
    const val SEND_PRESET = "rich_content_send_preset"
    const val SEND_CATEGORY = "rich_content_send_category"
    const val SEND_EMOJI = "rich_content_send_emoji"
    const val BACK_PRESSED = "rich_content_back"
    /**
     * The expression events use their own prefix, apart from the rich_content_ ones.
     */
    const val EXPRESSION_EDIT = "expression_edit"
    const val EXPRESSION_TOGGLE = "expression_toggle"
}
