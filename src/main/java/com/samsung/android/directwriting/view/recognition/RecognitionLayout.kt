/*
 * A FrameLayout that, when debug drawing is allowed, outlines boundedEditTextRect with a
 * translucent green stroke on top of its normal drawing. Callers set the rectangle through the
 * public field and must invalidate the view themselves to show a new outline.
 */
package com.samsung.android.directwriting.view.recognition

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import com.samsung.android.directwriting.debug.DebugOptions

class RecognitionLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val paint: Paint
    /**
     * Starts empty, so nothing visible is drawn until a caller assigns bounds.
     */
    var boundedEditTextRect: Rect

    private fun initPaint() {
        paint.color = Color.GREEN
        // Alpha 51 of 255 gives about 20 percent opacity.
        paint.alpha = 51
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 10.0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Outline of the bounded edit text is drawn only while drawing is enabled
        if (!DebugOptions.isDrawingDisabled()) {
            canvas.save()
            canvas.drawRect(boundedEditTextRect, paint)
            canvas.restore()
        }
    }

    init {
        paint = Paint()
        boundedEditTextRect = Rect()
        // When drawing is disabled the view is marked to skip drawing, so onDraw is normally not
        // called at all; onDraw still checks the flag in case it is.
        setWillNotDraw(DebugOptions.isDrawingDisabled())
        initPaint()
    }
}
