/*
 * A content provider that maps each Uri's last path segment to a file in GifRepository's cache
 * folder and opens it for reading; query, insert, delete and update change nothing.
 */
package gif

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

/**
 * Serves the GIFs fetched into the cache (cache/gifs/<name>) read-only as content://<package>.gifs/<name>,
 * the Uris the picker shows and returns to its caller.
 */
class GifProvider : ContentProvider() {
    override fun onCreate() = true

    /**
     * Every Uri reports image/gif, whatever its name.
     */
    override fun getType(uri: Uri) = "image/gif"

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val context = context ?: throw FileNotFoundException(uri.toString())
        val file = File(GifRepository.folder(context), uri.lastPathSegment ?: throw FileNotFoundException(uri.toString()))
        // Comparing canonical parents rejects names that resolve outside the gifs folder, such as
        // ones containing "..", and anything that is not an existing file.
        if (!file.isFile || file.canonicalFile.parentFile != GifRepository.folder(context).canonicalFile) throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Nothing can be listed or written: query gives null and the write calls affect no rows.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
