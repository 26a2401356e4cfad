package dialog

import android.app.Dialog
import android.os.CountDownTimer

/** A timed confirm dialog of the picker and what its buttons do. */
class DialogController {
    var timer: CountDownTimer? = null
    var dialog: Dialog? = null
    var onConfirmClick: (() -> Unit)? = null
    var onCancelClick: (() -> Unit)? = null
    val loadObserver = LoadObserver()

    class LoadObserver {
        var callback: (() -> Unit)? = null
    }
}
