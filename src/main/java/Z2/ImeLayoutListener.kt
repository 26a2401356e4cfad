package Z2

import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import com.samsung.android.honeyboard.base.notification.TipNotificationActivity

/** Marks the keyboard as shown once it is up, and closes the tip screen when the keyboard goes away again. */
class ImeLayoutListener(private val layout: View, private val activity: TipNotificationActivity, @Suppress("unused") private val mode: Int) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val imeVisible = layout.rootWindowInsets?.isVisible(WindowInsets.Type.ime()) == true
        if (imeVisible) {
            activity.imeShown = true
        } else if (activity.imeShown && !activity.isFinishing) {
            activity.logger.info("ime hidden, finish tip")
            activity.finish()
        }
    }
}
