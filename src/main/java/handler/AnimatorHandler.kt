/*
 * Works on the main looper and ignores every message but 0. It swaps the static microphone and
 * ring for the listening view, marks the animation as playing, and starts the first ring.
 */
package handler

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.samsung.android.honeyboard.svoiceinput.vi.DynamicAnimatorHelper

/** Message 0 starts the listening animation: the listening microphone and the first ring. */
class AnimatorHandler(private val view: DynamicAnimatorHelper, private val type: Int) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        if (msg.what != 0) return
        view.staticView?.visibility = View.INVISIBLE
        view.staticViewRing?.visibility = View.INVISIBLE
        view.listeningView?.visibility = View.VISIBLE
        view.animPlaying = true
        // Only the first pair is used. A null animation set leaves that ring visible but still.
        val (ring, set) = view.rings()[0]
        ring?.visibility = View.VISIBLE
        set?.let { ring?.startAnimation(it) }
    }
}
