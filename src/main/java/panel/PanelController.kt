package panel

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View

/** The panel behind the toolbar drawer, whose background follows the drawer's progress. */
class PanelController(val contextLazy: Lazy<Context>, var panel: View?) {
    var background: ProgressDrawable? = ProgressDrawable()

    /** Dims the panel by progress: 0 clear, 1 the full shade. */
    class ProgressDrawable : Drawable() {
        var progress = 0f
        private val paint = Paint().apply { color = 0xFF000000.toInt() }

        override fun draw(canvas: Canvas) {
            paint.alpha = (progress.coerceIn(0f, 1f) * 255).toInt()
            canvas.drawRect(bounds, paint)
        }

        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
