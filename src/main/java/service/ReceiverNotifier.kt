package service

/** Whether a receiver window (such as a popup) currently takes the keyboard's touches. */
object ReceiverNotifier {
    @JvmStatic
    var active = false

    @JvmStatic
    fun isActive() = active
}
