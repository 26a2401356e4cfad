package C3

import android.content.Context
import android.util.TypedValue
import android.widget.TextView

/** The text style of the settings rows' titles. */
object TextStyler {
    fun applyTextStyle(context: Context, textView: TextView?, sizePx: Float) {
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
    }
}
