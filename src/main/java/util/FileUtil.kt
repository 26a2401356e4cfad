/*
 * Creates folders and files under the app's files directory; createFile gives null if the file is
 * absent and cannot be created.
 */
package util

import android.content.Context
import java.io.File

object FileUtil {
    fun getDirectory(context: Context, path: String) = File(context.filesDir, path).apply { mkdirs() }

    fun createFile(context: Context, path: String, name: String): File? =
        File(getDirectory(context, path), name).takeIf { it.exists() || it.createNewFile() }
}
