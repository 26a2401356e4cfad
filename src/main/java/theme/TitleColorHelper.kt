/*
 * Sets a text view's colour to the content title colour resource.
 */
package theme

import android.widget.TextView
import com.samsung.android.honeyboard.R

object TitleColorHelper {
    fun applyTitleColor(view: TextView) = view.setTextColor(view.context.getColor(R.color.content_title_color))
}
