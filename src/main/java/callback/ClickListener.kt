package callback

import android.view.View
import com.samsung.android.honeyboard.remoteinput.ui.RemoteInputActivity

/**
 * The reply picker's action button: commits the picked choice as a canned response.
 */
class ClickListener(private val id: Int, private val owner: Any, private val arg: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = owner as RemoteInputActivity
        activity.hideActionButton()
        activity.addUserInput(1, arg as CharSequence?, null)
        activity.continueAfterResult2()
    }
}
