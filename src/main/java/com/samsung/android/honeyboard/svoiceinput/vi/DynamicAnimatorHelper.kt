/*
 * Drives a voice-input microphone animation view from VoiceInputState changes. After inflation it
 * finds the static, ring, listening and four ripple child views, builds four 833 ms scale-and-fade
 * sets whose listeners carry indexes 1, 2, 3 and 0, and attaches click listeners. setState maps
 * each input state onto an AnimatorState: LISTEN posts message 0 to AnimatorHandler when nothing
 * plays and input is ready, while PROCESSING, other states and DONE after an active state call
 * stopAnimation. stopAnimation returns the view to rest and clears animPlaying and sets
 * readyForInput, the two flags that gate the next LISTEN.
 */
package com.samsung.android.honeyboard.svoiceinput.vi

import com.samsung.android.honeyboard.common.logging.Logger
import common.VoiceInputState

import animator.AnimationSetListener
import animator.AnimatorClickListener
import animator.AnimatorInterpolator
import animator.AnimatorState
import animator.BaseAnimatorView
import animator.TapToSpeakTimer

import handler.AnimatorHandler

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation

import com.samsung.android.honeyboard.svoiceinput.R

class DynamicAnimatorHelper(mcontext: Context, attrs: AttributeSet?) : BaseAnimatorView(mcontext, attrs) {
    /**
     * Kept as a property so stopAnimation can load the appear and disappear animation resources.
     */
    var mcontext: Context
    /**
     * Last state recorded by setState; the DONE branch checks it to decide whether to stop.
     */
    private var currentState: AnimatorState = AnimatorState.IDLE

    private var isListening: Boolean = false
    private var rms: Int = DEFAULT_INT
    /**
     * Receives message 0 from setState when LISTEN should start the listening animation.
     */
    private val handler = AnimatorHandler(this, 1)
    /**
     * Together with animPlaying being false, lets a LISTEN post the start message; init and
     * stopAnimation set it back to true.
     */
    private var readyForInput = true
    /**
     * Cleared by stopAnimation; while it is true, LISTEN posts no start message.
     */
    var animPlaying = false
    /**
     * Created only while null, so repeated stopAnimation calls reuse the first timer instead of
     * starting another.
     */
    private var tapToSpeakTimer: TapToSpeakTimer? = null

    private val logger = Logger.create(this.javaClass)

    init {
        this.mcontext = mcontext
    }

    /**
     * Views must be looked up before prepareAnimations, which attaches click listeners through !!
     * and throws if the static or listening view is missing from the layout.
     */
    private fun init() {
        logger.debug(TAG, "init()")
        readyForInput = true
        staticView = findViewById(R.id.svoice_an_static_view)
        staticViewRing = findViewById(R.id.svoice_an_static_view_ring)

        listeningView = findViewById(R.id.svoice_an_vi_listening_view)
        initListeners()
        animatedView = findViewById(R.id.svoice_an_vi_difMode1)
        animatedView1 = findViewById(R.id.svoice_an_vi_difMode2)
        animatedView2 = findViewById(R.id.svoice_an_vi_difMode3)
        animatedView3 = findViewById(R.id.svoice_an_vi_difMode4)
        prepareAnimations()
    }

    private fun initListeners() {
        logger.debug(TAG, "initListeners()")
    }

    private fun prepareAnimations() {
        logger.debug(TAG, "prepareAnimations()")

        // Grows from 1.0 to 2.8 times around the view's centre (pivots 0.5, 0.5): a 100 px ring
        // ends at 280 px while the paired alpha fades it from opaque to clear over the same 833
        // ms.
        scaleAnimation = ScaleAnimation(1.0f, 2.8f, 1.0f, 2.8f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)

        alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation?.duration = 833L
        // fillAfter keeps the faded end state after the run until clearAnimation in stopAnimation
        // drops it.
        alphaAnimation?.fillAfter = true
        alphaAnimation?.interpolator = AnimatorInterpolator()

        scaleAnimation?.duration = 833L
        scaleAnimation?.fillAfter = true
        scaleAnimation?.interpolator = AnimatorInterpolator()

        // false lets each child keep its own interpolator; the listener index 1 tells the listener
        // that this first set ended.
        set = AnimationSet(false)
        set?.addAnimation(scaleAnimation)
        set?.addAnimation(alphaAnimation)
        set?.setAnimationListener(AnimationSetListener(this, 1))

        // Scale 1.0 to 1.0 changes no size, so the other three sets only fade.
        scaleAnimation1 =
            ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)

        alphaAnimation1 = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation1?.duration = 833L
        alphaAnimation1?.fillAfter = true
        alphaAnimation1?.interpolator = AnimatorInterpolator()

        scaleAnimation1?.duration = 833L
        scaleAnimation1?.fillAfter = true
        scaleAnimation1?.interpolator = AnimatorInterpolator()

        set1 = AnimationSet(false)
        set1?.addAnimation(scaleAnimation1)
        set1?.addAnimation(alphaAnimation1)
        set1?.setAnimationListener(AnimationSetListener(this, 2))

        scaleAnimation2 =
            ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)

        alphaAnimation2 = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation2?.duration = 833L
        alphaAnimation2?.fillAfter = true
        alphaAnimation2?.interpolator = AnimatorInterpolator()

        scaleAnimation2?.duration = 833L
        scaleAnimation2?.fillAfter = true
        scaleAnimation2?.interpolator = AnimatorInterpolator()

        set2 = AnimationSet(false)
        set2?.addAnimation(scaleAnimation2)
        set2?.addAnimation(alphaAnimation2)
        set2?.setAnimationListener(AnimationSetListener(this, 3))
        scaleAnimation3 =
            ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)

        alphaAnimation3 = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation3?.duration = 833L
        alphaAnimation3?.fillAfter = true
        alphaAnimation3?.interpolator = AnimatorInterpolator()

        scaleAnimation3?.duration = 833L
        scaleAnimation3?.fillAfter = true
        scaleAnimation3?.interpolator = AnimatorInterpolator()

        set3 = AnimationSet(false)
        set3?.addAnimation(scaleAnimation3)
        set3?.addAnimation(alphaAnimation3)
        // Indexes run 1, 2, 3 for set, set1 and set2, then 0 for set3.
        set3?.setAnimationListener(AnimationSetListener(this, 0))
        // Click index 0 belongs to the static view and 1 to the listening view.
        staticView!!.setOnClickListener(AnimatorClickListener(this, 0))
        listeningView!!.setOnClickListener(AnimatorClickListener(this, 1))
    }

    fun stopAnimation() {
        logger.debug(TAG, "stopAnimation:" + animatedView)
        // Handled only while the listening view is visible: all running animations are cleared,
        // then its disappear animation starts. A parent still draws a child that is animating, so
        // setting it INVISIBLE right after does not cut the fade short.
        if (listeningView != null &&
            listeningView!!.visibility == View.VISIBLE) {
            staticView!!.clearAnimation()
            staticViewRing!!.clearAnimation()
            listeningView!!.clearAnimation()
            listeningView!!.startAnimation(AnimationUtils.loadAnimation(mcontext,
                R.anim.svoice_an_disappear_an))
            listeningView!!.visibility = View.INVISIBLE
        }

        // Runs only on the change from INVISIBLE, so the appear animation and the timer start once
        // per return to rest, not on every call.
        if (staticView != null &&
            staticView!!.visibility == View.INVISIBLE) {
            staticView!!.visibility = View.VISIBLE
            staticView!!.startAnimation(AnimationUtils.loadAnimation(mcontext,
                R.anim.svoice_an_appear_an))
            if (tapToSpeakTimer == null) {
                logger.debug(TAG, "startTapToSpeakTimer called")
                tapToSpeakTimer = TapToSpeakTimer(this, 84L,
                    84L)
                tapToSpeakTimer!!.start()
            }
            // Moves the static view to the end of its parent's child order so it draws above its
            // siblings there.
            this.staticView!!.bringToFront()
        }

        // Hiding and clearing each ripple view also drops any fillAfter end state left by its set.
        if (this.animatedView != null) {
            this.animatedView!!.visibility = View.INVISIBLE
            this.animatedView!!.clearAnimation()
        }
        if (this.animatedView1 != null) {
            this.animatedView1!!.visibility = View.INVISIBLE
            this.animatedView1!!.clearAnimation()
        }
        if (this.animatedView2 != null) {
            this.animatedView2!!.visibility = View.INVISIBLE
            this.animatedView2!!.clearAnimation()
        }
        if (this.animatedView3 != null) {
            this.animatedView3!!.visibility = View.INVISIBLE
            this.animatedView3!!.clearAnimation()
        }
        // Resetting both flags lets the next LISTEN post a fresh start message.
        animPlaying = false
        readyForInput = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        init()
    }

    override fun setRms(rms: Int) {
        this.rms = rms
    }

    /*
     * DONE stops the animation only when it follows an active state
     * (PROCESSING, LISTEN or ASR)
     */
    override fun setState(state: VoiceInputState?) {
        logger.debug(TAG, "setState $state")
        val event: AnimatorState

        when (state) {
            VoiceInputState.LISTEN -> {
                event = AnimatorState.LISTEN
                isListening = true
                if (handler != null) {
                    // When the flag says an animation plays but the first set has already ended,
                    // LISTEN is only recorded and the method returns early. If it is still
                    // running, or input is not ready, nothing is sent, but LISTEN is still
                    // recorded below.
                    if (animPlaying && this.set!!.hasEnded()) {
                        currentState = event
                        return
                    } else if (!animPlaying && readyForInput) {
                        logger.debug(TAG, "call coming from BixbyDictView and anim is not playing")
                        // The message carries what = 0 and is queued, so the animation starts
                        // later on the handler's thread, not inside setState.
                        val m = Message.obtain(handler, 0)
                        handler.sendMessage(m)
                    }
                }
            }
            VoiceInputState.DONE -> {
                event = AnimatorState.DONE
                // Example: a second DONE finds currentState already DONE, so stopAnimation runs
                // only once.
                if (currentState == AnimatorState.PROCESSING || currentState == AnimatorState.LISTEN || currentState == AnimatorState.ASR) {
                    stopAnimation()
                }
            }

            VoiceInputState.PROCESSING -> {
                event = AnimatorState.PROCESSING
                stopAnimation()
            }
            else -> {
                // A null state also lands here, is logged as "null", and resets to IDLE.
                event = AnimatorState.IDLE
                logger.debug(TAG, state.toString())
                stopAnimation()
            }
        }
        // Every branch ends here except the early LISTEN return, which records the state itself.
        currentState = event
    }

    companion object {
        /**
         * Starting value of rms before any setRms call.
         */
        const val DEFAULT_INT = 0
        private const val TAG = "DynamicAnimatorHelper"
    }
}
