package textview

import android.view.Gravity
import android.widget.TextView
import theme.TitleColorHelper

object TextViewHelper {
    /** Message text: centred, in the title colour. */
    fun applyStyle(view: TextView) {
        view.gravity = Gravity.CENTER
        TitleColorHelper.applyTitleColor(view)
    }
}
