/*
 * Reads the current display width in pixels from the context's resources.
 */
package display

import android.content.Context

object ScreenMetrics {
    fun width(context: Context): Int = context.resources.displayMetrics.widthPixels
}
