/*
 * Lets its content be swiped right to dismiss it. onInterceptTouchEvent records where a press
 * starts and claims the gesture once it turns into a rightward drag. onTouchEvent then moves the
 * view with the finger. On release it resets the view and notifies the callbacks if the drag
 * passed half the width.
 */
package com.samsung.android.app.sdk.deepsky.contract.suggestion.view.widget

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A FrameLayout that, when swipeable, follows a horizontal drag and calls its callbacks once the
 * drag ends past half its width. Every touch action is reported to the dispatch listener first.
 */
class SwipeDismissFrameLayout(context: Context) : FrameLayout(context) {

    abstract class Callback {
        open fun onDismissed(layout: SwipeDismissFrameLayout?) {}
    }

    var isSwipeable: Boolean = false
    private val callbacks = mutableListOf<Callback>()
    private var dispatchTouchEventListener: ((Int) -> Unit)? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    fun addCallback(callback: Callback) {
        callbacks.add(callback)
    }

    fun setDispatchTouchEventListener(listener: (Int) -> Unit) {
        dispatchTouchEventListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        dispatchTouchEventListener?.invoke(ev.actionMasked)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * A drag claims the events only when it moves right by more than the touch slop and further
     * right than up or down. Leftward drags stay with the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isSwipeable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - downX
                return dx > touchSlop && dx > abs(ev.rawY - downY)
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isSwipeable) return super.onTouchEvent(ev)
        // dx is clamped at 0, so the view never follows a leftward move. For example, with a width
        // of 600, a release at dx 350 dismisses, while at dx 250 the view only snaps back.
        val dx = (ev.rawX - downX).coerceAtLeast(0f)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> translationX = dx
            MotionEvent.ACTION_UP -> {
                translationX = 0f
                // Iterates over a copy, so a callback can add callbacks without breaking the loop.
                if (dx > width / 2f) callbacks.toList().forEach { it.onDismissed(this) }
            }
            MotionEvent.ACTION_CANCEL -> translationX = 0f
        }
        return true
    }
}
