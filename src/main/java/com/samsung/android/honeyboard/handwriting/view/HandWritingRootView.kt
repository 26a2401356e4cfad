/*
 * Records where each touch lands so that horizontal scrolling is allowed only for touches away
 * from the left edge.
 */
package com.samsung.android.honeyboard.handwriting.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class HandWritingRootView(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val lastTouchPoint = PointF()

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        lastTouchPoint.set(event.x, event.y)
        return super.dispatchTouchEvent(event)
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        // The direction argument is ignored. With width 1000, scrolling is allowed only when the
        // last touch x is above 150.
        return lastTouchPoint.x > width * 0.15f
    }
}
