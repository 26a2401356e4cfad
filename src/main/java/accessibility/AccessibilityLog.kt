/*
 * Shared logger tagged for the remote input's accessibility messages.
 */
package accessibility

import com.samsung.android.honeyboard.common.logging.Logger

object AccessibilityLog {
    val logger = Logger.create("[remoteinput] AccessibilityLog")
}
