package dialogs

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/** Once the dialog shows, its confirm button takes the focus, for the watch's rotary input. */
class DialogShowListener(private val dialog: AlertDialog, private val fragment: Fragment, private val index: Int) : DialogInterface.OnShowListener {
    override fun onShow(shown: DialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.requestFocus()
    }
}
