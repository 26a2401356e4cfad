/*
 * Decides where each touch on the handwriting area goes: to the overlay service's window, to the
 * stroke view and its recognition layer, or through normal child dispatch. While ReceiverNotifier
 * is active and the service is alive, every event goes straight to the service's decor view.
 * Otherwise each event is copied into pendingEvents. A down inside a restricted band is held back
 * until the finger moves past touch slop, and then the buffer is replayed to writingView and
 * recognitionLayout. A held gesture that ends without moving is replayed to the service window
 * instead. onFinishInflate must run before any dispatch because it binds the two lateinit
 * children.
 */
package com.samsung.android.honeyboard.handwriting.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import com.samsung.android.honeyboard.R

import display.ScreenMetrics

import layout.Anchors

import overlay.OverlayService

import service.ReceiverNotifier

import kotlin.LazyThreadSafetyMode
import kotlin.math.hypot
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class HandWritingContainerView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), KoinComponent {
    /**
     * Resolved from the context on first use, which happens only in dispatchTouchEvent.
     */
    private val service: OverlayService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { context.overlayService() }

    private lateinit var writingView: WritingRecognitionView
    private lateinit var recognitionLayout: FrameLayout

    /**
     * True once the gesture has been handed to writingView and recognitionLayout; later events
     * then skip super dispatch. Reset on each ACTION_DOWN.
     */
    private var writingStarted: Boolean = false
    /**
     * True when the down fell in the restricted band and nothing has been forwarded yet.
     */
    private var writingPending: Boolean = false
    /**
     * Down position that each ACTION_MOVE measures its travel from.
     */
    private val touchDownPoint = PointF()
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Copies are added even after writing has started, so the list keeps growing until ACTION_UP
     * or ACTION_CANCEL clears it.
     */
    private val pendingEvents = mutableListOf<MotionEvent>()

    /**
     * Uses the process-wide Koin container rather than one scoped to this view.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    override fun onFinishInflate() {
        super.onFinishInflate()
        writingView = requireViewById(R.id.stroke_view)
        recognitionLayout = requireViewById(R.id.recognition_holder)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // While the service is shown, every touch goes to its window
        if (ReceiverNotifier.isActive() && service.isAlive) {
            service.decorView?.dispatchTouchEvent(event)
            return true
        }

        // Keep a copy of every event until it is decided where they go
        pendingEvents.add(MotionEvent.obtain(event))

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownPoint.set(event.x, event.y)
                writingStarted = false
                writingPending = false

                // Touches above the top view, below the upper band and left of the right band wait for movement
                val topLocation = IntArray(2)
                Anchors.topView?.getLocationOnScreen(topLocation)
                // event.y is compared with an on-screen coordinate and with a fraction of the
                // screen width. For example, with width 1080, y must lie between 205.2 and the top
                // view's screen y, and x must be below 810.
                if (event.y < topLocation[1] &&
                    event.y > ScreenMetrics.width(context) * 0.19f &&
                    event.x < ScreenMetrics.width(context) * 0.75f
                ) {
                    writingPending = true
                    // The down is consumed and not passed to children while the gesture is
                    // undecided.
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Straight-line distance from the down point. If touchSlop were 8, a move to
                // (103,104) from (100,100) is 5 px away, so it does not count as moved.
                val moved = hypot(event.x - touchDownPoint.x, event.y - touchDownPoint.y) > touchSlop

                if (!writingStarted) {
                    if (writingPending) {
                        // Moves within slop are swallowed while the gesture is still pending.
                        if (!moved) return true
                        writingStarted = true
                        // The buffer, including the down, is replayed so the stroke view sees the
                        // gesture from its start. The current move is the last buffered event.
                        pendingEvents.forEach {
                            writingView.dispatchTouchEvent(it)
                            recognitionLayout.dispatchTouchEvent(it)
                        }
                        pendingEvents.clear()
                        return false
                    } else {
                        // In the non-pending case, super dispatch has already received the down,
                        // so the first move also replays the buffer to the writing views.
                        writingStarted = true
                        pendingEvents.forEach {
                            writingView.dispatchTouchEvent(it)
                            recognitionLayout.dispatchTouchEvent(it)
                        }
                        pendingEvents.clear()
                        return false
                    }
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // A pending gesture that never moved is treated as a tap for the service window.
                // If decorView is null, the events are simply dropped.
                if (!writingStarted && writingPending) {
                    pendingEvents.forEach {
                        service.decorView?.dispatchTouchEvent(it)
                    }
                    pendingEvents.clear()
                    return true
                }
                pendingEvents.clear()
            }
        }

        // Once writing has started, events go only to the two writing views and the method reports
        // false. Until then, normal FrameLayout dispatch handles them.
        return if (writingStarted) {
            writingView.dispatchTouchEvent(event)
            recognitionLayout.dispatchTouchEvent(event)
            false
        } else {
            super.dispatchTouchEvent(event)
        }
    }
}
