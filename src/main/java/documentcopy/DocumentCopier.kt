package documentcopy

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/** Copies files to and from the documents that a request intent names in its ClipData. */
class DocumentCopier(context: Context) {
    val tag = "DocumentCopier"
    val streamCopier = StreamCopier(context.contentResolver)

    fun getUriList(intent: Intent): List<Uri> {
        val clip = intent.clipData ?: return emptyList()
        return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }
    }

    fun copyFileToUri(file: File, uri: Uri) {
        file.inputStream().use { input ->
            streamCopier.contentResolver.openOutputStream(uri, "wt")!!.use { streamCopier.copyStream(input, it) }
        }
    }
}
