/*
 * Receives the drawer's open state each time ToolbarState assigns it.
 */
package toolbar

interface DrawerStateListener {
    fun onDrawerStateChanged(open: Boolean)
}
