package animator

import android.view.View
import android.view.animation.Animation
import com.samsung.android.honeyboard.svoiceinput.vi.DynamicAnimatorHelper

/** When a ring's set ends, the ring at [next] starts, while the animation still plays. */
class AnimationSetListener(private val view: DynamicAnimatorHelper, private val next: Int) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        if (!view.animPlaying) return
        val (ring, set) = view.rings()[next]
        ring?.visibility = View.VISIBLE
        set?.let { ring?.startAnimation(it) }
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
