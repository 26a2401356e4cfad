package filter

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.widget.Toast

/**
 * A length filter that tells the user with a toast when the text was cut at the limit.
 */
class MaxLengthFilter(private val context: Context, private val toastMessage: String?, max: Int) : InputFilter.LengthFilter(max) {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = super.filter(source, start, end, dest, dstart, dend)
        if (result != null) {
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
        }
        return result
    }
}
