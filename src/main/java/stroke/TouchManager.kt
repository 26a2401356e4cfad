package stroke

import android.view.MotionEvent
import android.view.View

/** Collects the touches on the writing view into strokes. */
class TouchManager(val view: View) {
    /** The stroke being written. */
    val currentStroke = Stroke()
    /** The finished strokes. */
    val strokes = mutableListOf<StrokeList>()
    /** Every point since the last clear. */
    val points = mutableListOf<TouchPoint>()
    var onPoint: (TouchPoint) -> Unit = {}
    private var nextId = 0

    fun onTouch(x: Float, y: Float, action: Int, time: Long) {
        if (action == MotionEvent.ACTION_DOWN) {
            currentStroke.clear()
            currentStroke.points.id = ++nextId
        }
        val point = TouchPoint(x, y, time, action, PEN_WIDTH)
        currentStroke.points.add(point)
        points.add(point)
        if (action == MotionEvent.ACTION_UP) strokes.add(StrokeList(currentStroke.points.id).apply { addAll(currentStroke.points) })
        onPoint(point)
        view.invalidate()
    }

    class Stroke {
        val points = StrokeList()

        fun clear() = points.clear()
    }

    companion object {
        const val PEN_WIDTH = 8f
    }
}
