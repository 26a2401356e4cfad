package stroke

/** One touch sample: where, when, its MotionEvent action and the pen width there. */
class TouchPoint(val x: Float, val y: Float, val time: Long, val action: Int, val width: Float)
