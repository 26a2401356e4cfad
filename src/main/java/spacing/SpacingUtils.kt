package spacing

import android.content.Context

object SpacingUtils {
    /** The blank margin on each side of a settings list: none on a phone, a share of the width on a wide screen. */
    @JvmStatic
    fun getSideSpacing(context: Context): Int {
        val metrics = context.resources.displayMetrics
        val widthDp = metrics.widthPixels / metrics.density
        return if (widthDp < 600) 0 else (metrics.widthPixels * 0.1f).toInt()
    }
}
