package animator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import common.VoiceInputState

/**
 * The voice input's microphone: a static button, a listening button and four rings that ripple out
 * one after another while listening.
 */
abstract class BaseAnimatorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var staticView: View? = null
    var staticViewRing: View? = null
    var listeningView: View? = null
    var animatedView: View? = null
    var animatedView1: View? = null
    var animatedView2: View? = null
    var animatedView3: View? = null
    var scaleAnimation: ScaleAnimation? = null
    var scaleAnimation1: ScaleAnimation? = null
    var scaleAnimation2: ScaleAnimation? = null
    var scaleAnimation3: ScaleAnimation? = null
    var alphaAnimation: AlphaAnimation? = null
    var alphaAnimation1: AlphaAnimation? = null
    var alphaAnimation2: AlphaAnimation? = null
    var alphaAnimation3: AlphaAnimation? = null
    var set: AnimationSet? = null
    var set1: AnimationSet? = null
    var set2: AnimationSet? = null
    var set3: AnimationSet? = null

    abstract fun setRms(rms: Int)

    abstract fun setState(state: VoiceInputState?)

    /** The ring views with their animation sets, in the order they ripple. */
    fun rings() = listOf(animatedView to set, animatedView1 to set1, animatedView2 to set2, animatedView3 to set3)
}
