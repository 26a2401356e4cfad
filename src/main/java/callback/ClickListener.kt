package callback

import android.view.View
import com.samsung.android.honeyboard.remoteinput.ui.RemoteInputActivity
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity

/**
 * The reply picker's action button: commits the picked choice as a canned response.
 */
class ClickListener(private val id: Int, private val owner: Any, private val arg: Any?) : View.OnClickListener {
    /** The picker's finish button: closes the picker with nothing picked. */
    constructor(owner: Any, id: Int) : this(id, owner, null)

    override fun onClick(v: View) {
        if (owner is RichContentPickActivity) {
            owner.finish()
            return
        }
        val activity = owner as RemoteInputActivity
        activity.hideActionButton()
        activity.addUserInput(1, arg as CharSequence?, null)
        activity.continueAfterResult()
    }
}
