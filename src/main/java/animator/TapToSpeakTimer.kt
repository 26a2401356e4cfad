package animator

import android.os.CountDownTimer
import android.view.View

/** Shows the static microphone's ring once the microphone has appeared again. */
class TapToSpeakTimer(private val view: BaseAnimatorView, millisInFuture: Long, interval: Long) : CountDownTimer(millisInFuture, interval) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        view.staticViewRing?.visibility = View.VISIBLE
    }
}
