package callbacks

import panel.DrawerCallback

/** The drawer callback of a panel; [owner] is the panel's controller. */
class DrawerCallbackImpl(val owner: Any) : DrawerCallback
