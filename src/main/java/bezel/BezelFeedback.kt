package bezel

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.samsung.android.honeyboard.common.logging.Logger

/**
 * Vibration feedback of a bezel (rotary) scroll; the caller posts its runnable to the handler.
 */
class BezelFeedback(val context: Context) {
    val logger = Logger.create(BezelFeedback::class.java)
    val handler = Handler(Looper.getMainLooper())
}
