/*
 * Serves raw sticker resources as read-only PNG files. openFile takes the Uri's last path segment
 * as a raw resource name, copies that resource once into a cache folder and opens the copy. Query
 * and insert return null, and delete and update return 0.
 */
package stickerdata

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

/**
 * Serves the art of the shipped stickers (res/raw) read-only as content://<package>.stickers/<pack>/<name>,
 * the Uris the picker returns to its caller.
 */
class StickerProvider : ContentProvider() {
    override fun onCreate() = true

    override fun getType(uri: Uri) = "image/png"

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val context = context ?: throw FileNotFoundException(uri.toString())
        val name = uri.lastPathSegment ?: throw FileNotFoundException(uri.toString())
        // getIdentifier gives 0 when no raw resource has this name, and that becomes
        // FileNotFoundException.
        val id = context.resources.getIdentifier(name, "raw", context.packageName)
        if (id == 0) throw FileNotFoundException(uri.toString())
        val file = File(File(context.cacheDir, "stickers").apply { mkdirs() }, "$name.png")
        if (!file.exists()) {
            // The copy goes to a temp file in the same folder and is then renamed, so the final
            // name appears only after a complete copy, and later opens reuse it.
            val tmp = File.createTempFile("$name-copy", ".tmp", file.parentFile)
            try {
                context.resources.openRawResource(id).use { input -> tmp.outputStream().use { input.copyTo(it) } }
                tmp.renameTo(file)
            } finally {
                // A renamed temp file is already gone, so this only removes what a failed copy or
                // rename left behind.
                tmp.delete()
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
