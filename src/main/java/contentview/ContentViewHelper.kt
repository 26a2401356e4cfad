/*
 * Forwards content-height and page-visibility calls to ViewStates unchanged, passing the context,
 * views and state straight through.
 */
package contentview

import android.content.Context
import android.view.View
import util.ViewStates

object ContentViewHelper {
    fun getContentHeight(context: Context): Int = ViewStates.getPageHeight(context)

    fun showViewByState(views: List<View>, state: Int) = ViewStates.showPage(views, state)
}
