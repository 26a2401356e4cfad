package choice

import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.samsung.android.honeyboard.remoteinput.ui.RemoteInputActivity

/**
 * Follows the keyboard on the reply screen: while it is up the action button is hidden (when the
 * choices are shown, mode 1); once it has gone down again the activity no longer counts it as
 * shown, and the listener removes itself.
 */
class GlobalLayoutListener(
    private val rootView: View,
    private val activity: RemoteInputActivity,
    private val mode: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    private var imeSeen = false

    override fun onGlobalLayout() {
        val imeVisible = ViewCompat.getRootWindowInsets(rootView)?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
        if (imeVisible) {
            imeSeen = true
            if (mode == 1) {
                activity.hideActionButton()
            }
        } else if (imeSeen) {
            activity.isShowingIme = false
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
