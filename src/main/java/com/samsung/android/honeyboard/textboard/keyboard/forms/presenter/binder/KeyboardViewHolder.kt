/*
 * Keeps a frame layout from re-measuring its children when the parent's measured size has not
 * changed since the last exact-mode measure, reusing its own previous measured size instead. Each
 * layout pass clears the cached size, so a measure is skipped only when two exact-mode measures
 * happen with no layout between them.
 */
package com.samsung.android.honeyboard.textboard.keyboard.forms.presenter.binder

import com.samsung.android.honeyboard.common.logging.Logger

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class KeyboardViewHolder(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val logger: Logger = Logger.create(KeyboardViewHolder::class.java)
    private var cachedWidth: Int? = null
    private var cachedHeight: Int? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        cachedWidth = null
        cachedHeight = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // Requires the parent to be a ViewGroup; any other parent makes this cast throw.
            val parentView = parent as ViewGroup
            val parentWidth = parentView.measuredWidth
            val parentHeight = parentView.measuredHeight
            if (parentWidth != 0 && parentHeight != 0) {
                // Example: the parent is measured at 1080x700 twice before any layout, so the
                // second call keeps the first result without measuring the children.
                if (cachedWidth == parentWidth && cachedHeight == parentHeight) {
                    logger.debug("onMeasure: NO CHANGE measured($measuredWidth, $measuredHeight)")
                    setMeasuredDimension(measuredWidth, measuredHeight)
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                    cachedWidth = parentWidth
                    cachedHeight = parentHeight
                    logger.debug("onMeasure: measured($measuredWidth, $measuredHeight)")
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                // Before the parent has a size, this view's own measured size is cached, so the
                // next pass is skipped only if the parent's size then equals it.
                cachedWidth = measuredWidth
                cachedHeight = measuredHeight
                logger.debug("onMeasure: NO VALUE, measured($measuredWidth, $measuredHeight)")
            }
        } else {
            logger.debug("onMeasure: NO EXACTLY MODE")
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
