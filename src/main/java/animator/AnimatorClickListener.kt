package animator

import android.view.View
import com.samsung.android.honeyboard.svoiceinput.vi.DynamicAnimatorHelper
import common.VoiceInputState

/** 0: the static microphone, a tap starts listening; 1: the listening one, a tap stops. */
class AnimatorClickListener(private val view: DynamicAnimatorHelper, private val button: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.setState(if (button == 0) VoiceInputState.LISTEN else VoiceInputState.IDLE)
    }
}
