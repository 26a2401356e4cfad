package widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import theme.Style

/** A view filled with its theme style's background colour; setting a style redraws it. */
open class StyledView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var style: Style = Style.LIGHT
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(style.backgroundColor)
    }
}
