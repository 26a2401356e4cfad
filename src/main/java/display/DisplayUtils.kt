package display

import android.content.Context
import android.graphics.Point

object DisplayUtils {
    /** The display's width and height in pixels. */
    @JvmStatic
    fun getDisplaySize(context: Context): Point =
        context.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }
}
