package prediction

import android.content.Context
import com.samsung.android.honeyboard.common.logging.Logger
import java.io.File

/**
 * The personalised prediction data that typing leaves: one file a data kind under files/prediction,
 * the kind being a bit (1, 2, 4, 8). importDataForErase picks the kinds that the next erase removes.
 */
class PredictionManagerImpl(private val context: Context) {
    private val logger = Logger.create(PredictionManagerImpl::class.java)
    private var eraseKinds = 0

    val dataDir: File get() = File(context.filesDir, "prediction")

    fun importDataForErase(kinds: Int) {
        eraseKinds = kinds
    }

    /** Deletes the stored data of the kinds chosen by importDataForErase. */
    fun erasePersonalizedData() {
        for (bit in 0 until 31) {
            val kind = 1 shl bit
            if (eraseKinds and kind != 0) {
                val file = File(dataDir, kind.toString())
                if (file.exists() && !file.delete()) logger.warning("erase failed: $file")
            }
        }
    }
}
