/*
 * Shared logger tagged for the remote input's action messages.
 */
package choice

import com.samsung.android.honeyboard.common.logging.Logger

object ActionLog {
    val logger = Logger.create("[remoteinput] ActionLog")
}
