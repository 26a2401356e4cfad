package state

/**
 * The reply picker's state shared in the process.
 */
object AppState {
    var isActive = false
    var isStarted = false
    var callingPackage: String? = null
}
