package motion

import android.view.MotionEvent
import android.view.View
import com.samsung.android.honeyboard.remoteinput.ui.RemoteInputActivity

/**
 * The reply list's generic motion listener: a motion on the list hides the action button of the
 * picked choice and leaves the event to the list.
 */
class MotionListener(private val activity: RemoteInputActivity, private val id: Int) : View.OnGenericMotionListener {
    override fun onGenericMotion(v: View, event: MotionEvent): Boolean {
        activity.hideActionButton()
        return false
    }
}
