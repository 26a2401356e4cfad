package ime

/** The running keyboard, as the receivers see it. */
interface KeyboardService {
    fun isAlive(): Boolean

    fun requestHideSelf(flags: Int)
}
