/*
 * Input field that notifies the injected input service on each touch-down. On each layout request
 * that finds layout params, it first passes itself and those params to a scaling helper, then runs
 * the normal layout request. The helper receives the view's XML attributes only once, in the
 * constructor.
 */
package com.samsung.android.honeyboard.handwriting.view.scaleddp

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.samsung.android.honeyboard.base.handwriting.InputFieldView
import input.InputService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import scaling.NotifyRunnable

/**
 * Input field whose layout parameters are scaled by its scaled-dp attributes whenever a layout is requested.
 */
class ScaledDpEditText(context: Context, attrs: AttributeSet?) : InputFieldView(context, attrs, 0), KoinComponent {

    private val service: InputService by inject()
    private val scaleHelper = NotifyRunnable()

    init {
        // attrs is null when the view is built from code, and then the helper is given no
        // attributes.
        attrs?.apply { scaleHelper.readAttributes(this@ScaledDpEditText.context, this) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN notifies the service, so a tap makes one call rather than one per move
        // or up event. The event still reaches the base handler, and its result is returned.
        if(event.action == MotionEvent.ACTION_DOWN) {
            service.onViewClicked(false)
        }
        return super.onTouchEvent(event)
    }

    override fun requestLayout() {
        // Until a parent supplies layout params, this block is skipped and only the plain layout
        // request runs.
        layoutParams?.apply {
            // attachView is called before scaleLayoutParams on every pass.
            scaleHelper.attachView(this@ScaledDpEditText)
            scaleHelper.scaleLayoutParams(this)
        }

        super.requestLayout()
    }

}
