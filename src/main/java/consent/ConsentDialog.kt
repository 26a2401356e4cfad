package consent

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.samsung.android.honeyboard.R

/** Asks consent to process data online; the answer goes to [onResult] (false also when cancelled). */
class ConsentDialog {
    fun show(context: Context, onResult: (Boolean) -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(R.string.writing_assist_consent_title)
            .setMessage(R.string.writing_assist_consent_message)
            .setPositiveButton(R.string.writing_assist_agree) { _, _ -> onResult(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onResult(false) }
            .setOnCancelListener { onResult(false) }
            .show()
}
