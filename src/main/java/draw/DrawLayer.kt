/*
 * Keeps an offscreen bitmap and canvas that strokes are drawn into with a round-capped 8-pixel
 * pen; until resize succeeds, clear and the companion's draw do nothing.
 */
package draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff

/** A bitmap the size of the writing view with its canvas and pen. */
class DrawLayer(color: Int = Color.WHITE) {
    var bitmap: Bitmap? = null
    var canvas: Canvas? = null
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 8f
    }

    fun resize(w: Int, h: Int) {
        // A zero or negative size keeps the old bitmap, since createBitmap rejects such sizes.
        if (w <= 0 || h <= 0) return
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap = b
        canvas = Canvas(b)
    }

    /**
     * CLEAR mode wipes every pixel to transparent, not a paint over.
     */
    fun clear() {
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    companion object {
        fun draw(layer: DrawLayer, canvas: Canvas) {
            layer.bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        }
    }
}
