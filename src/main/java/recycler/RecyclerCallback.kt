package recycler

/** The list's item callback of the center page (7: family watch, 8: otherwise). */
class RecyclerCallback(val id: Int)
