package edittext

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import com.samsung.android.honeyboard.remoteinput.ui.RemoteInputActivity

/**
 * The editor action of the reply field: the typed text is the answer (voice input in speech
 * mode). An empty text is not recorded, so the activity stays on the same input.
 */
class EditTextHelper(private val editText: EditText, private val id: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val activity = editText.context as? RemoteInputActivity ?: return false
        val text = editText.text
        if (activity.isSpeechRecognition()) {
            activity.addUserInput(8, text, null)
        } else if (text.isNotEmpty()) {
            activity.addUserInput(4, text.toString(), null)
        }
        activity.continueAfterResult()
        return true
    }
}
