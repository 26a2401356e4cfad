/*
 * Frame layout that hands itself and its layout params to a scaling helper on each layout request
 * where params exist, before the base request runs. The helper is filled from XML attributes at
 * construction and is exposed to callers through getAttrs.
 */
package com.samsung.android.honeyboard.handwriting.view.scaleddp

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import scaling.NotifyRunnable

/**
 * FrameLayout whose layout parameters are scaled by its scaled-dp attributes whenever a layout is requested.
 */
class ScaledDpFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    private val scaleHelper = NotifyRunnable()

    init {
        attrs?.apply { this@ScaledDpFrameLayout.scaleHelper.readAttributes(this@ScaledDpFrameLayout.context, this) }
    }

    override fun requestLayout() {
        layoutParams?.apply {
            scaleHelper.attachView(this@ScaledDpFrameLayout)
            scaleHelper.scaleLayoutParams(this)
        }

        super.requestLayout()
    }

    /**
     * Returns the field itself, so callers share the instance this view scales with.
     */
    fun getAttrs(): NotifyRunnable = scaleHelper
}
