package gifstate

/** The GIFs picked in this run. */
object GifSelectionStore {
    val items = mutableListOf<Any>()
}
