/*
 * A RecyclerView for the carousel that animates how far its side items shrink. Once a touch moves
 * more than 14 px from where it started, the scale animates toward 0.65 over 550 ms; when
 * scrolling goes idle it animates back to 1 over 350 ms and the layout is redone. Both animations
 * start from CarouselLayoutManager.currentScale, and only one runs at a time. The layout manager
 * must be a CarouselLayoutManager.
 */
package com.samsung.android.honeyboard.richcontent.expression.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import carousel.NotifyRunnable
import carousel.ScaleUpdateListener
import motion.MotionEventUtils
import kotlin.math.pow
import kotlin.math.sqrt

class CarouselRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    private var scaleInterpolator = PathInterpolator(0.07f, 1f, 0.52f, 1f)
    /**
     * Cancelled before each replacement so that a shrink and a restore never run together.
     */
    private var scaleAnimator: ValueAnimator? = null
    /**
     * Reference point for the 14 px test; cleared once the shrink starts, so it fires at most once
     * per gesture.
     */
    private var touchDownPoint: PointF? = null
    private var isTouchTracking = false

    override fun onScrollStateChanged(state: Int) {
        // The cast throws ClassCastException if any other layout manager is set.
        val carouselLayoutManager = layoutManager as CarouselLayoutManager
        when (state) {
            SCROLL_STATE_IDLE -> {
                isTouchTracking = false
                touchDownPoint = null
                scaleAnimator?.cancel()
                scaleAnimator = ValueAnimator.ofFloat(
                    CarouselLayoutManager.currentScale,
                    1f
                ).apply {
                    interpolator = scaleInterpolator
                    duration = 350
                    start()
                    addUpdateListener(ScaleUpdateListener(carouselLayoutManager, 0))
                }
                // Relayout re-runs onLayoutChildren, so the transforms are recomputed.
                carouselLayoutManager.requestLayout()
            }
            SCROLL_STATE_DRAGGING -> {
                carouselLayoutManager.requestLayout()
            }
        }
    }

    override fun onGenericMotionEvent(event: MotionEvent?): Boolean {
        event ?: return false
        // Scroll events that MotionEventUtils flags are dropped; other events still reach super,
        // but false is returned either way.
        if (event.action == MotionEvent.ACTION_SCROLL && MotionEventUtils.shouldIgnoreScroll(event)) {
            return false
        }
        super.onGenericMotionEvent(event)
        return false
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!isTouchTracking) {
                    // save event for handle distance
                    touchDownPoint = PointF(motionEvent.x, motionEvent.y)
                    isTouchTracking = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // When the first event seen is a move, tracking starts from that point.
                if (!isTouchTracking) {
                    // touch start without down action
                    isTouchTracking = true
                    // save event for handle distance
                    touchDownPoint = PointF(motionEvent.x, motionEvent.y)
                } else {
                    touchDownPoint?.apply {
                        // calculate distace to decide whether should to zoom in
                        if (sqrt((x - motionEvent.x).toDouble().pow(2.0) + (y - motionEvent.y).toDouble().pow(2.0)).toFloat() > 14f) {
                            touchDownPoint = null
                            scaleAnimator?.cancel()
                            scaleAnimator = ValueAnimator.ofFloat(
                                CarouselLayoutManager.currentScale,
                                0.65f
                            ).apply {
                                interpolator = scaleInterpolator
                                duration = 550
                                start()
                                addUpdateListener(NotifyRunnable())
                            }
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                isTouchTracking = false
                touchDownPoint = null
            }
            MotionEvent.ACTION_CANCEL -> {
                isTouchTracking = false
                touchDownPoint = null
            }
        }

        // Calling super regardless of tracking keeps RecyclerView's own dragging and flinging
        // working.
        return super.onTouchEvent(motionEvent)
    }

    companion object {
        const val SCROLL_STATE_IDLE = 0
    }
}
