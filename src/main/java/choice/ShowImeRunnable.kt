/*
 * Shows the soft keyboard for the activity's reply field, then flags the keyboard as shown; with
 * no reply field it does nothing.
 */
package choice

import android.view.inputmethod.InputMethodManager
import com.samsung.android.honeyboard.remoteinput.ui.RemoteInputActivity

/**
 * Shows the keyboard for the reply field.
 */
class ShowImeRunnable(private val activity: RemoteInputActivity, private val id: Int) : Runnable {
    override fun run() {
        val editText = activity.editText ?: return
        activity.inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        activity.isShowingIme = true
    }
}
