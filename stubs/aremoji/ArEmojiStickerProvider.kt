// Stand-in for the content provider of the watch's AR emoji app (another app, which can't be had
// here): it serves the folder files/aremoji of its context, one pack a subfolder named by the pack's
// package (its title is the name's last part), the files in it the pack's stickers.
// content://<authority>/packs lists the packs (package_name, title, stickers: the file names
// separated by spaces); content://<authority>/<package>/<file> opens a sticker read-only.
package aremoji

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection

class ArEmojiStickerProvider : ContentProvider() {
    private val folder get() = File(context!!.filesDir, "aremoji")

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        if (uri.pathSegments != listOf("packs")) return null
        val cursor = MatrixCursor(arrayOf("package_name", "title", "stickers"))
        folder.listFiles { f -> f.isDirectory }.orEmpty().sortedBy { it.name }.forEach { pack ->
            cursor.addRow(arrayOf(pack.name, pack.name.substringAfterLast('.'), pack.list().orEmpty().sorted().joinToString(" ")))
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = URLConnection.guessContentTypeFromName(uri.lastPathSegment)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val segments = uri.pathSegments
        val file = if (segments.size == 2) File(File(folder, segments[0]), segments[1]) else null
        if (file == null || !file.isFile) throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
