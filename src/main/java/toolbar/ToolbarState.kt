package toolbar

/** The toolbar's state; observers of "isDrawerOpen" hear each change of the drawer. */
class ToolbarState {
    private val observers = mutableListOf<DrawerStateListener>()

    var isDrawerOpen = false
        set(value) {
            field = value
            observers.toList().forEach { it.onDrawerStateChanged(value) }
        }

    fun observe(listener: DrawerStateListener, name: String) {
        if (name == "isDrawerOpen") observers.add(listener)
    }
}
