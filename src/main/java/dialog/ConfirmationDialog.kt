package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.samsung.android.honeyboard.R

/** Asks the user to go to the intelligence settings; type 1 is about online processing being off. */
class ConfirmationDialog {
    fun show(type: Int, context: Context, onConfirm: () -> Unit, onCancel: () -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(R.string.writing_assist_online_processing_title)
            .setMessage(R.string.writing_assist_online_processing_message)
            .setPositiveButton(R.string.writing_assist_settings_button) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .show()
}
