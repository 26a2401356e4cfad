/*
 * Drives an Android Magnifier over a view from touch events. handleTouchEvent turns each event
 * into view-local coordinates and passes down, move and up events to private handlers. A move
 * inside a bounding box built from the selectable words stores the point and posts a runnable to a
 * background handler thread, which shows the magnifier there. A move outside the box hides it. The
 * magnifier is created lazily while enabled and dropped on touch up, and isShowing gates every
 * show; this class only ever clears it.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui

import android.os.Handler
import android.os.HandlerThread
import android.view.MotionEvent
import android.view.View
import android.widget.Magnifier
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.SelectableWord
import kotlin.math.max
import kotlin.math.min

class MagnifierHelper(
    private val teView: View
) {
    companion object

    /**
     * Boolean var which checks if magnifier helper is enabled
     */
    var isEnabled: Boolean = true
    /**
     * Must be true for moves to show the magnifier; dismiss resets it to false.
     */
    var isShowing: Boolean = false

    private var magnifier: Magnifier? = null
    private var magnifyHandler: Handler? = null
    private var coordinateX = 0f
    private var coordinateY = 0f

    // Bounds of the selectable words, outside of which the magnifier is dismissed
    private var minTopX = Int.MAX_VALUE.toFloat()
    private var minTopY = Int.MAX_VALUE.toFloat()
    private var minLeftX = Int.MAX_VALUE.toFloat()
    private var minLeftY = Int.MAX_VALUE.toFloat()
    /**
     * Starting at opposite extremes means that, until setCordsForMagnifierDismiss gets at least
     * one word, every point counts as outside and moves only hide the magnifier.
     */
    private var maxBottomX = Int.MIN_VALUE.toFloat()
    private var maxBottomY = Int.MIN_VALUE.toFloat()
    private var maxRightX = Int.MIN_VALUE.toFloat()
    private var maxRightY = Int.MIN_VALUE.toFloat()
    private var offsetLine: Float = 0.5f

    /**
     * Runs on the handler thread, so it reads the latest stored point and skips showing if
     * isShowing was cleared since posting.
     */
    private val magnifierRunnable = Runnable {
        if (isShowing) magnifier?.show(coordinateX, coordinateY)
    }
    private fun handleTouchDownEvent() {
        if (isShowing) {
            dismiss()
            teView.invalidate()
        }
    }

    private fun handleTouchMoveEvent(x: Float, y: Float) {
        if (isShowing) {
            if (isOutsideBounds(x, y)) {
                // Only hides the view; isShowing stays true, so moving back inside shows it again.
                magnifier?.dismiss()
            } else {
                coordinateX = x
                coordinateY = y
                magnifyHandler?.post(magnifierRunnable)
            }
        }
    }

    private fun handleTouchUpEvent() {
        dismiss()
        teView.invalidate()
        magnifier?.update()
        // Clearing the reference makes initMagnifier build a fresh Magnifier on the next event.
        magnifier = null
    }

    private fun initMagnifier() {
        if (this.magnifier == null && isEnabled) {
            // The handler thread is started once and reused for every later magnifier.
            if (magnifyHandler == null) {
                val magnifyHandlerThread = HandlerThread("Magnify Handler Thread")
                magnifyHandlerThread.start()
                magnifyHandler = Handler(magnifyHandlerThread.getLooper())
            }
            magnifier = Magnifier(teView)
        }
    }

    private fun isOutsideBounds(
        x: Float,
        y: Float
    ): Boolean {
        // Example: with one word spanning (10,20) to (50,40), the point (60,30) is outside because
        // 60 > maxRightX of 50.
        return x < minLeftX ||
                y < minLeftY ||
                x < minTopX ||
                y < minTopY ||
                x > maxBottomX ||
                y > maxBottomY ||
                x > maxRightX ||
                y > maxRightY
    }

    fun dismiss() {
        isShowing = false
        magnifier?.dismiss()
    }

    fun handleTouchEvent(event: MotionEvent) {
        initMagnifier()
        val location = IntArray(2)
        teView.getLocationOnScreen(location)
        // Raw values are screen coordinates; for example, rawX 300 with the view at screen x 100
        // gives 200.
        val x = event.rawX - location[0]
        val y = event.rawY - location[1]

        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> handleTouchUpEvent()
            MotionEvent.ACTION_DOWN -> handleTouchDownEvent()
            MotionEvent.ACTION_MOVE -> handleTouchMoveEvent(x, y)
        }
    }

    fun setOffsetLine(offsetLine: Float) {
        this.offsetLine = offsetLine
    }

    /**
     * Treats poly[0..3] as top-left, top-right, bottom-right and bottom-left corners; bounds only
     * widen, since values are never reset between calls.
     */
    fun setCordsForMagnifierDismiss(selectableWordList: List<SelectableWord>) {

        for (word in selectableWordList) {
            minLeftX = min(minLeftX, word.poly[0].x.toFloat())
            minLeftY = min(minLeftY, word.poly[0].y.toFloat())
            minLeftX = min(minLeftX, word.poly[3].x.toFloat())
            minLeftY = min(minLeftY, word.poly[3].y.toFloat())
            minTopX = min(minTopX, word.poly[0].x.toFloat())
            minTopY = min(minTopY, word.poly[0].y.toFloat())
            minTopX = min(minTopX, word.poly[1].x.toFloat())
            minTopY = min(minTopY, word.poly[1].y.toFloat())
            maxRightX = max(maxRightX, word.poly[1].x.toFloat())
            maxRightY = max(maxRightY, word.poly[1].y.toFloat())
            maxRightX = max(maxRightX, word.poly[2].x.toFloat())
            maxRightY = max(maxRightY, word.poly[2].y.toFloat())
            maxBottomX = max(maxBottomX, word.poly[2].x.toFloat())
            maxBottomY = max(maxBottomY, word.poly[2].y.toFloat())
            maxBottomX = max(maxBottomX, word.poly[3].x.toFloat())
            maxBottomY = max(maxBottomY, word.poly[3].y.toFloat())
        }
    }


}
