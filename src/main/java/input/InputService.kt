package input

/** The keyboard's side of the text field being edited. */
class InputService {
    /** Clicks on the field since the keyboard started, for showing the keyboard again. */
    var viewClicks = 0
        private set
    var lastClickFocusChanged = false
        private set

    fun onViewClicked(focusChanged: Boolean) {
        viewClicks++
        lastClickFocusChanged = focusChanged
    }
}
