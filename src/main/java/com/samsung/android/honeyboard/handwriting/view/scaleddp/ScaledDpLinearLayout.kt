/*
 * Linear layout that gives a scaling helper its XML attributes at construction. On each later
 * layout request with params present, it passes itself and those params to the helper before the
 * base request.
 */
package com.samsung.android.honeyboard.handwriting.view.scaleddp

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import scaling.NotifyRunnable

class ScaledDpLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    private val scaleHelper = NotifyRunnable()

    init {
        attrs?.apply { scaleHelper.readAttributes(this@ScaledDpLinearLayout.context, this) }
    }

    override fun requestLayout() {
        layoutParams?.apply {
            scaleHelper.attachView(this@ScaledDpLinearLayout)
            scaleHelper.scaleLayoutParams(this)
        }

        super.requestLayout()
    }

}
