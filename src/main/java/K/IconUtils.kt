package K

import android.content.Context
import android.graphics.drawable.Drawable
import com.samsung.android.honeyboard.R

/** The icon of the "continue on the phone" toast. */
object IconUtils {
    fun getToastIcon(context: Context): Drawable? = context.getDrawable(R.drawable.ic_show_on_phone)
}
