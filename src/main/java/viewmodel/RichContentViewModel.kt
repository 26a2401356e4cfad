package viewmodel

/** The carousel's focused item. */
class RichContentViewModel {
    var selectedPosition = 0
        private set

    fun selectPosition(position: Int) {
        selectedPosition = position
    }
}
