/*
 * Reads a dimension resource as a whole pixel size.
 */
package util

import android.content.Context

object DimensionUtils {
    fun getDimension(context: Context, id: Int): Int = context.resources.getDimensionPixelSize(id)
}
