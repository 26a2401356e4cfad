package stroke

/** The points of one stroke, under the stroke's id. */
class StrokeList(var id: Int = 0) : ArrayList<TouchPoint>()
