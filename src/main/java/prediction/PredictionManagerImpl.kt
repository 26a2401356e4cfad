package prediction

import android.content.Context
import com.samsung.android.honeyboard.common.logging.Logger
import java.io.File

/**
 * The personalised prediction data: the words learnt and sent by the phone, which the restore keeps
 * in the SyncFiles folder (hbd.enc, unpacked into hbd/). A data kind is a bit (1, 2, 4, 8); the learnt
 * words are kind 1. importDataForErase picks the kinds that the next erase removes.
 */
class PredictionManagerImpl(private val context: Context) {
    private val logger = Logger.create(PredictionManagerImpl::class.java)
    private var eraseKinds = 0

    val dataDir: File get() = context.getDir("SyncFiles", Context.MODE_PRIVATE)

    /** What the restore writes for each kind, under dataDir. */
    private val kindFiles = mapOf(1 to listOf("hbd.enc", "hbd"))

    fun importDataForErase(kinds: Int) {
        eraseKinds = kinds
    }

    /** Deletes the stored data of the kinds chosen by importDataForErase. */
    fun erasePersonalizedData() {
        for ((kind, names) in kindFiles) {
            if (eraseKinds and kind != 0) {
                for (name in names) {
                    val file = File(dataDir, name)
                    if (file.exists() && !file.deleteRecursively()) logger.warning("erase failed: $file")
                }
            }
        }
    }
}
