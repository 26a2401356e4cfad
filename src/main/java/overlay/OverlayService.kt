package overlay

import android.view.View

/** The window shown over the keyboard (e.g. a popup); touches go to it while it is alive. */
class OverlayService {
    var isAlive = false
    var decorView: View? = null
}
