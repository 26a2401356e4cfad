/*
 * Receives each touch point through the touch manager's callback and draws a line from the
 * previous point onto the current layer's canvas. Every point is also appended to the trail list.
 */
package recognition

import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import draw.DrawLayer
import stroke.TouchManager
import stroke.TouchPoint

/** Draws each stroke as it is written, and keeps the recent points for the fading trail. */
class RenderingManager(val view: View, val touchManager: TouchManager) {
    val currentLayer = DrawLayer()
    val strokeBitmaps = linkedMapOf<Int, Bitmap>()
    val strokeLayers = StrokeLayers(view)
    private var last: TouchPoint? = null

    init {
        touchManager.onPoint = { point ->
            val previous = last
            if (point.action != MotionEvent.ACTION_DOWN && previous != null) {
                // Each segment takes the width of its end point.
                currentLayer.paint.strokeWidth = point.width
                currentLayer.canvas?.drawLine(previous.x, previous.y, point.x, point.y, currentLayer.paint)
            }
            strokeLayers.trail.points.add(point)
            last = point
        }
    }

    class StrokeLayers(val view: View) {
        val trail = Trail()
        val strokeLayer = DrawLayer(Color.CYAN)
        val fadeLayer = DrawLayer(Color.CYAN)
        val endWidth = 2f
    }

    class Trail {
        val points = mutableListOf<TouchPoint>()
    }
}
