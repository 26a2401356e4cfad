/*
 * Holds a content resolver for callers and copies one stream into another, returning the number of
 * bytes copied.
 */
package documentcopy

import android.content.ContentResolver
import java.io.InputStream
import java.io.OutputStream

/** Copies between streams and content uris. */
class StreamCopier(val contentResolver: ContentResolver) {
    val tag = "StreamCopier"

    /**
     * Neither stream is closed here; the caller owns both.
     */
    fun copyStream(input: InputStream, output: OutputStream): Long = input.copyTo(output)
}
