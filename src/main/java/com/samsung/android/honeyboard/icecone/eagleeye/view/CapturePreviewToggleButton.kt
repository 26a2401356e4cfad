package com.samsung.android.honeyboard.icecone.eagleeye.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.samsung.android.honeyboard.icecone.eagleeye.res.AnimationRes
import com.samsung.android.honeyboard.icecone.util.log.IceconeLogger

class CapturePreviewToggleButton(context: Context, attrs: AttributeSet?) : LottieAnimationView(context, attrs) {
    private val logger = IceconeLogger.create(CapturePreviewToggleButton::class.java)

    fun initDefault() {
        logger.debug("init")
        setAnimation(AnimationRes.intro)
        // Shows the intro's last frame without playing it.
        progress = 1.0f
    }

    /**
     * Unlike initDefault, this does not set progress.
     */
    fun initWithType(type: AnimationType) {
        logger.debug("init : type=$type")
        setAnimation(type.animationResId)
        playAnimation()
    }

    enum class AnimationType(val animationResId: Int) {
        INTRO(AnimationRes.intro),
        PREVIEW_TO_CAPTURE(AnimationRes.previewToCapture),
        CAPTURE_TO_PREVIEW(AnimationRes.captureToPreview)
    }
}
