package predictor

import android.content.Context
import com.samsung.android.honeyboard.common.logging.Logger
import replymodel.SmartReplyModel

/**
 * Holds the smart reply model (made on first use) and the settings that switch it on.
 */
class ReplyPredictor(val context: Context) {
    val logger = Logger.create("[remoteinput] " + ReplyPredictor::class.java.simpleName)
    val settings = ReplySettings(context)
    var model: SmartReplyModel? = null
}
