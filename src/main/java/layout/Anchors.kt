package layout

import android.view.View

/** The views whose places bound the writing area: the top of the keyboard and its bottom. */
object Anchors {
    var topView: View? = null
    var bottomView: View? = null
}
