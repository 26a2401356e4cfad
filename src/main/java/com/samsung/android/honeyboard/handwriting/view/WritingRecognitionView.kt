/*
 * Draws handwriting and decides which touches become strokes for recognition. onTouchEvent gates
 * each ACTION_DOWN on drawer state, ReceiverNotifier and bands derived from screen size. It then
 * feeds historical and current samples into touchManager, and on ACTION_UP starts a
 * RecognitionTask with the finished stroke and keeps a bitmap of it in strokeBitmaps under the
 * stroke id. onDraw layers registry bitmaps, saved stroke bitmaps and the live layer, then redraws
 * a fading trail and invalidates to animate it. onSizeChanged sizes the drawing layers to the
 * view.
 */
package com.samsung.android.honeyboard.handwriting.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import callback.SaveCallback

import config.ForceEnabled

import device.DeviceTypes

import display.ScreenMetrics

import draw.DrawLayer

import layout.Anchors

import recognition.RecognitionTask
import recognition.RenderingManager

import render.Registry

import service.ReceiverNotifier

import stroke.StrokeList
import stroke.TouchManager

import toolbar.DrawerStateListener
import toolbar.ToolbarState

import kotlin.LazyThreadSafetyMode
import kotlin.math.max
import kotlin.math.min
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class WritingRecognitionView(context: Context, attrs: AttributeSet?) : View(context, attrs), KoinComponent, DrawerStateListener {

    /**
     * Built before renderingManager in init because the rendering manager takes it as an argument.
     */
    val touchManager: TouchManager
    val renderingManager: RenderingManager
    /**
     * Created during construction, since init calls observe on it.
     */
    private val toolbarState: ToolbarState by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { context.toolbarState() }
    /**
     * Set from the gating result on every ACTION_DOWN. Only when it is true does ACTION_UP launch
     * recognition.
     */
    private var startWriting = false
    /**
     * While true, every new down is rejected.
     */
    private var drawerOpen = false

    init {
        touchManager = TouchManager(this)
        renderingManager = RenderingManager(this, touchManager)
        // Without this, a plain View may skip onDraw.
        setWillNotDraw(false)

        // Subscribes this view to the toolbar state's "isDrawerOpen" key.
        toolbarState.observe(this, "isDrawerOpen")
    }

    override fun onDrawerStateChanged(open: Boolean) {
        drawerOpen = open
    }

    override fun getKoin(): Koin = GlobalContext.get()

    public override fun onDraw(canvas: Canvas) {
        // Draw order from bottom to top: registry layers, saved stroke bitmaps, then the live
        // current layer, all at the origin.
        Registry.layers.forEach { _, bitmap -> canvas.drawBitmap(bitmap, 0f, 0f, null) }
        renderingManager.strokeBitmaps.forEach { _, bitmap -> canvas.drawBitmap(bitmap, 0f, 0f, null) }
        DrawLayer.draw(renderingManager.currentLayer, canvas)

        // Draw the trail of recent points, thinning and fading out over 380 ms
        val strokeLayers = renderingManager.strokeLayers
        val trailPoints = strokeLayers.trail.points
        if (trailPoints.isEmpty()) return
        val strokeLayer = strokeLayers.strokeLayer
        // Both trail layers are wiped and rebuilt on every frame from the surviving points.
        strokeLayer.clear()
        val fadeLayer = strokeLayers.fadeLayer
        fadeLayer.clear()
        val now = SystemClock.uptimeMillis()
        // Finds the first point younger than 380 ms. For example, with now 1000 and times 500, 700
        // and 900, start is 1. If no point qualifies, the trail is emptied and drawing stops.
        val start = trailPoints.indexOfFirst { now - it.time < 380L }
        if (start == -1) {
            trailPoints.clear()
            return
        }
        var lastX = trailPoints[start].x
        var lastY = trailPoints[start].y
        for (i in start + 1 until trailPoints.size) {
            val point = trailPoints[i]
            // An ACTION_DOWN point starts a new segment instead of joining the previous point.
            if (point.action != MotionEvent.ACTION_DOWN) {
                val age = (now - point.time).toFloat()
                // Example: age 95 ms, point width 10 and endWidth 2 give progress 0.25,
                // fadeProgress 0.5, width (2-10)*0.25+10 = 8, and alpha 127, since 127.5 is
                // truncated. From 190 ms on, alpha is 0.
                val progress = max(0f, min(1f, age / 380f))
                val fadeProgress = max(0f, min(1f, age / 190f))
                val strokeWidth = (strokeLayers.endWidth - point.width) * progress + point.width
                val alpha = (-255 * fadeProgress + 255).toInt()
                // The solid layer draws only segments ending at even indices, while the fade layer
                // draws every segment.
                if (i % 2 == 0) {
                    strokeLayer.paint.strokeWidth = strokeWidth
                    strokeLayer.canvas?.drawLine(lastX, lastY, point.x, point.y, strokeLayer.paint)
                }
                fadeLayer.paint.strokeWidth = strokeWidth
                fadeLayer.paint.alpha = alpha
                fadeLayer.canvas?.drawLine(lastX, lastY, point.x, point.y, fadeLayer.paint)
            }
            lastX = point.x
            lastY = point.y
        }
        DrawLayer.draw(strokeLayer, canvas)
        DrawLayer.draw(fadeLayer, canvas)
        // Requests another frame while trail points remain. The early returns above end the
        // animation.
        strokeLayers.view.invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bitmap.createBitmap rejects a zero width or height.
        renderingManager.currentLayer.resize(w, h)
        val strokeLayers = renderingManager.strokeLayers
        strokeLayers.strokeLayer.resize(w, h)
        val fadeLayer = strokeLayers.fadeLayer
        // The fade layer gets a fresh w×h ARGB_8888 bitmap, so anything drawn on it before the
        // resize is discarded.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        fadeLayer.canvas = Canvas(bitmap)
        fadeLayer.bitmap = bitmap
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val y = event.y.toInt()
                val x = event.x.toInt()
                val topLocation = IntArray(2)
                Anchors.topView?.getLocationOnScreen(topLocation)
                val topY = topLocation[1]
                val bottomLocation = IntArray(2)
                Anchors.bottomView?.getLocationOnScreen(bottomLocation)
                val bottomY = bottomLocation[1]
                // Example with width 1080: the left margin is 54 px on a phone or 108 on a tablet;
                // y must be at least 206 (205 + 1) in the upper band; x must be under 810.
                val basicLeftPadding = ScreenMetrics.width(context) * (if (DeviceTypes.isTablet) 0.1f else 0.05f)
                val limitLeftPadding = ScreenMetrics.width(context) * 0.19f
                val limitRightPadding = ScreenMetrics.width(context) * 0.75f
                // ForceEnabled bypasses both position checks, but an open drawer or an active
                // receiver still blocks writing.
                val available =
                    !drawerOpen && !ReceiverNotifier.isActive() &&
                            (x.toFloat() >= basicLeftPadding || ForceEnabled.enabled) &&
                            ((limitLeftPadding.toInt() + 1 <= y && y < topY && x < limitRightPadding) || (topY <= y && y < bottomY) || ForceEnabled.enabled)
                startWriting = available
                // A rejected down discards any stroke data in touchManager and reports the event
                // as unhandled.
                if (!startWriting) {
                    touchManager.currentStroke.clear()
                    touchManager.strokes.clear()
                    touchManager.points.clear()
                    touchManager.view.invalidate()
                    return false
                }
            }
            // Cancel wipes every drawing layer, the saved stroke bitmaps and all stroke data.
            MotionEvent.ACTION_CANCEL -> {
                renderingManager.currentLayer.clear()
                renderingManager.strokeBitmaps.clear()
                renderingManager.strokeLayers.strokeLayer.clear()
                renderingManager.strokeLayers.fadeLayer.clear()
                touchManager.currentStroke.clear()
                touchManager.strokes.clear()
                touchManager.points.clear()
                touchManager.view.invalidate()
                return false
            }
        }

        // Batched historical samples go first, then the current sample, so touchManager receives
        // points in time order.
        val count = event.historySize
        if (count > 0) {
            for (i in 0 until count) {
                val x = event.getHistoricalX(i)
                val y = event.getHistoricalY(i)
                val time = event.getHistoricalEventTime(i)
                touchManager.onTouch(x, y, event.action, time)
            }
        }
        touchManager.onTouch(event.x, event.y, event.action, event.eventTime)

        // Recognize a copy of the finished stroke in the background and keep its bitmap
        if (event.action == MotionEvent.ACTION_UP && startWriting) {
            val currentStroke = renderingManager.touchManager.currentStroke
            val strokeId = currentStroke.points.id
            // The task gets its own StrokeList, separate from currentStroke.points.
            val points = StrokeList()
            points.addAll(currentStroke.points)
            RecognitionTask(renderingManager.view, points, SaveCallback(renderingManager, strokeId)).start()
            val currentLayer = renderingManager.currentLayer
            val bitmap = currentLayer.bitmap
            if (bitmap != null) {
                // Stored under the same id that SaveCallback receives, before the live layer is
                // cleared for the next stroke.
                renderingManager.strokeBitmaps[strokeId] = Bitmap.createBitmap(bitmap)
                currentLayer.clear()
            }
        }

        // Every event that gets past the down and cancel checks is reported as handled.
        return true
    }

    /**
     * The value holds only until the next ACTION_DOWN recomputes it.
     */
    fun setStartWriting(canStart: Boolean) {
        startWriting = canStart
    }

    fun setDrawerOpen(drawerOpen: Boolean) {
        this.drawerOpen = drawerOpen
    }
}
