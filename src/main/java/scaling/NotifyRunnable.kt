package scaling

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.samsung.android.honeyboard.R

/**
 * The scaled-dp size of a view: its scaledWidth and scaledHeight attributes are units of a screen
 * 360 units wide, so they take the same share of every screen.
 */
class NotifyRunnable {
    private var scaledWidth = -1f
    private var scaledHeight = -1f
    private var view: View? = null

    fun readAttributes(context: Context, attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ScaledDp)
        try {
            scaledWidth = a.getFloat(R.styleable.ScaledDp_scaledWidth, -1f)
            scaledHeight = a.getFloat(R.styleable.ScaledDp_scaledHeight, -1f)
        } finally {
            a.recycle()
        }
    }

    fun attachView(view: View) {
        this.view = view
    }

    fun scaleLayoutParams(params: ViewGroup.LayoutParams) {
        val screenWidth = view?.resources?.displayMetrics?.widthPixels ?: return
        if (scaledWidth >= 0) params.width = (scaledWidth * screenWidth / REFERENCE_WIDTH).toInt()
        if (scaledHeight >= 0) params.height = (scaledHeight * screenWidth / REFERENCE_WIDTH).toInt()
    }

    companion object {
        private const val REFERENCE_WIDTH = 360f
    }
}
