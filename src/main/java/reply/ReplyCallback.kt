package reply

import com.samsung.android.honeyboard.remoteinput.ui.RemoteInputActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Smart replies to the screen: the activity's callback shows them with the current input's
 * choices; the other form hands a prediction result on to such a callback.
 */
class ReplyCallback private constructor(
    private val activity: RemoteInputActivity?,
    private val callback: ReplyCallback?,
    private val id: Int
) : Consumer<List<CharSequence>> {

    constructor(activity: RemoteInputActivity, id: Int) : this(activity, null, id)

    constructor(callback: ReplyCallback, id: Int) : this(null, callback, id)

    override fun accept(replies: List<CharSequence>) {
        callback?.onResult(replies)
    }

    fun onResult(replies: List<CharSequence>?) {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val remoteInputs = activity.remoteInputs ?: return
        if (activity.inputIndex < remoteInputs.size) {
            activity.updateChoices(remoteInputs[activity.inputIndex], replies)
        }
    }
}
