package panel

/** Set on the toolbar drawer to follow its opening. */
interface DrawerCallback
