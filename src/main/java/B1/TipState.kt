package B1

/** Whether the keyboard tip screen is up, so the keyboard can show its tip. */
object TipState {
    @JvmStatic
    var isTipShowing = false
}
