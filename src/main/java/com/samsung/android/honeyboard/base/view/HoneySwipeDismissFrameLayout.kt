/*
 * Wraps the wear swipe-to-dismiss layout and decides, event by event, whether its dismiss gesture
 * may intercept touches. When the injected manager, cast to DismissibleStateManager, reports a
 * dismiss touch, the global "setting_touch_bezel_on" value is set to 0 on down and back to 1 on up
 * or cancel, but only while the bezel is enabled and not active. Otherwise, while the touch
 * detector is not blocked, a down sets swipeability from where it lands and records its x in
 * lastDownX. A later move lets the superclass intercept only for edge touches or after a long
 * enough rightward drag.
 */
package com.samsung.android.honeyboard.base.view

import A6.SwipeCallback
import D3.DismissibleManager
import Z9.DismissibleStateManager
import android.content.Context
import android.provider.Settings
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.wear.widget.SwipeDismissFrameLayout
import com.samsung.android.honeyboard.service.HoneyBoardService
import bezelsettings.BezelSettings
import j3.DismissService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HoneySwipeDismissFrameLayout : SwipeDismissFrameLayout, KoinComponent {

    private val service: DismissService by inject()
    private val dismissibleStateManager: DismissibleManager by inject()
    /**
     * Holds the down x between events and is reset on up or cancel; Float.MIN_VALUE is the
     * smallest positive float, so a move with no recorded down measures its drag from about 0.
     */
    private var lastDownX = Float.MIN_VALUE

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addCallback(SwipeCallback(this))
    }

    constructor(context: HoneyBoardService) : super(context, null, 0) {
        addCallback(SwipeCallback(this))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The dismiss check comes first so the bezel toggle runs whether or not swiping is allowed
        // below.
        val isDismissTouch = (dismissibleStateManager as DismissibleStateManager).isDismissTouch(ev)
        if (isDismissTouch) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Turn the touch bezel off while the dismiss touch is going on
                    if (!BezelSettings.bezelSetting.isActivate && BezelSettings.isBezelEnabled) {
                        Settings.Global.putInt(BezelSettings.context.contentResolver, "setting_touch_bezel_on", 0)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (!BezelSettings.bezelSetting.isActivate && BezelSettings.isBezelEnabled) {
                        Settings.Global.putInt(BezelSettings.context.contentResolver, "setting_touch_bezel_on", 1)
                    }
                }
            }
        }

        val manager = dismissibleStateManager as DismissibleStateManager
        val swipeAllowed = !manager.touchDetector.isBlocked() && !manager.isDismissTouch(ev)
        // Swiping is switched off only if it is currently on; if it is already off, the event goes
        // straight to the superclass.
        if (!swipeAllowed && isSwipeable) {
            setSwipeable(false)
        } else if (!manager.touchDetector.isBlocked() && !manager.isDismissTouch(ev)) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    if (!manager.swipeState.isActive) {
                        // Edge touches get a wider start zone. For example, on a 400 px screen an
                        // edge down is swipeable when x < 120, and any other down only when x <
                        // 60.
                        val swipeable = if (manager.isEdgeTouch(ev)) ev.x < manager.screenInfo.widthPx() * BORDER_EDGE_RATIO
                        else ev.x < manager.screenInfo.widthPx() * DISMISS_SWIPE_THRESHOLD_RATIO
                        if (isSwipeable != swipeable) setSwipeable(swipeable)
                        lastDownX = ev.getX(ev.actionIndex)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!manager.swipeState.isActive) {
                        // For example, with a 400 px wide view the range is 60, so a down at 10
                        // followed by a move to 80 (a 70 px drag) is passed to the superclass.
                        val swipeHorizontalRange = width * 0.15f
                        if (manager.isEdgeTouch(ev) || ev.getX(ev.actionIndex) - lastDownX > swipeHorizontalRange) {
                            return super.onInterceptTouchEvent(ev)
                        }
                    }
                    // Returning false leaves the move with the children while a swipe is active or
                    // the drag is still short.
                    return false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    lastDownX = Float.MIN_VALUE
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    companion object {
        /**
         * Share of the screen width where a non-edge down may start a swipe.
         */
        private const val DISMISS_SWIPE_THRESHOLD_RATIO = 0.15f
        /**
         * Share of the screen width where an edge down may start a swipe.
         */
        private const val BORDER_EDGE_RATIO = 0.3f
    }
}
