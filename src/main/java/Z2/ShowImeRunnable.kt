package Z2

import android.view.View
import android.widget.EditText
import com.samsung.android.honeyboard.base.notification.TipNotificationActivity

/** Focuses the tip screen's field and asks for the keyboard on it. */
class ShowImeRunnable(private val view: View, private val activity: TipNotificationActivity, private val editText: EditText) : Runnable {
    override fun run() {
        editText.requestFocus()
        activity.inputMethodManager.showSoftInput(view, 0)
    }
}
