package predictor

import android.content.Context
import com.samsung.android.honeyboard.common.logging.Logger

/**
 * Where the smart reply switch ("smart_replies_enabled", Settings.Global) is read.
 */
class ReplySettings(val context: Context) {
    val logger = Logger.create("[remoteinput] " + ReplySettings::class.java.simpleName)
}
