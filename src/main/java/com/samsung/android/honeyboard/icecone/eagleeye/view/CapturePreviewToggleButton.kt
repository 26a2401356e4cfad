/*
 * A Lottie button with three animations, one for each enum entry. initWithType loads the chosen
 * one and starts it playing. initDefault instead shows the intro animation without playing it.
 */
package com.samsung.android.honeyboard.icecone.eagleeye.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.common.logging.Logger

class CapturePreviewToggleButton(context: Context, attrs: AttributeSet?) : LottieAnimationView(context, attrs) {
    private val logger = Logger.create(CapturePreviewToggleButton::class.java)

    fun initDefault() {
        logger.debug("init")
        setAnimation(R.raw.intro)
        // Shows the intro's final frame, so the button appears in its finished state at once.
        progress = 1.0f
    }

    fun initWithType(type: AnimationType) {
        logger.debug("init : type=$type")
        // Each call replaces whatever animation was loaded before.
        setAnimation(type.animationResId)
        playAnimation()
    }

    enum class AnimationType(val animationResId: Int) {
        INTRO(R.raw.intro),
        PREVIEW_TO_CAPTURE(R.raw.preview_to_capture),
        CAPTURE_TO_PREVIEW(R.raw.capture_to_preview)
    }
}
