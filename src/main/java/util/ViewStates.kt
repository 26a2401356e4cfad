package util

import android.content.Context
import android.view.View

object ViewStates {
    /** A page fills the panel: the screen's height less its title band. */
    fun getPageHeight(context: Context): Int =
        context.resources.displayMetrics.heightPixels - context.resources.getDimensionPixelSize(com.samsung.android.honeyboard.R.dimen.content_header_height)

    /** Shows the page at [index] and hides the others. */
    fun showPage(views: List<View>, index: Int) {
        views.forEachIndexed { i, view -> view.visibility = if (i == index) View.VISIBLE else View.GONE }
    }
}
