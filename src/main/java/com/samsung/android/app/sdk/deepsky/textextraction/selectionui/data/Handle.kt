/*
 * Places and draws one text-selection handle, start or end, beside a corner of the selection
 * polygon, and keeps a larger touch rectangle for hit tests. Call init first to load drawables and
 * sizes, setImageInfo to supply the view whose bounds are checked, and updateRect to store the
 * polygon; draw then re-places the handle for the current scale. All placement goes through
 * applyScaledRect, which flips the drawable sideways when it would leave the view and lifts it
 * above its anchor with a reverse drawable when it would fall below.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemProperties
import android.util.Log
import android.view.View
import com.samsung.android.app.sdk.deepsky.textextraction.R
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.DrawUtil
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.TextExtractionDrawHelperImpl

class Handle(private val isStartHandle: Boolean) {
    enum class Mode {
        IDLE, START_MOVING, END_MOVING
    }

    private var textExtractionDrawHelper: TextExtractionDrawHelperImpl? = null
    private var drawableTopLeft: Drawable? = null
    private var drawableLeft: Drawable? = null
    private var drawableReverseLeft: Drawable? = null
    private var drawableTopRight: Drawable? = null
    private var drawableRight: Drawable? = null
    private var drawableReverseRight: Drawable? = null
    private var drawable: Drawable? = null

    private var drawableWidth: Int = 0
    private var drawableHeight: Int = 0
    private var drawablePinPointOffset: Int = 0
    private var touchAreaMarginTop: Int = 0
    private var touchAreaMarginBottom: Int = 0
    private var touchAreaMarginStart: Int = 0
    private var touchAreaMarginEnd: Int = 0

    /**
     * rect is never its own object: applyScaledRect points it at rectLeft or rectRight, so edits
     * made through rect, setEmpty included, change that object.
     */
    var rect: Rect = Rect()
        private set
    private var rectLeft: Rect = Rect()
    private var rectRight: Rect = Rect()

    private var imageRatio = 1.0f
    private var imageWidth = 0
    private var imageHeight = 0

    private lateinit var poly: Array<Point>
    var touchableAreaRect: Rect = Rect()
        private set
    private var isVertical = false

    private var view: View? = null

    fun init(context: Context, helper: TextExtractionDrawHelperImpl?) {
        this.textExtractionDrawHelper = helper

        val resources = context.resources
        drawableLeft = resources.getDrawable(R.drawable.sem_text_select_handle_left_material, null)
        drawableRight = resources.getDrawable(R.drawable.sem_text_select_handle_right_material, null)
        drawableReverseLeft = resources.getDrawable(R.drawable.sem_text_select_reverse_handle_left_material, null)
        drawableReverseRight = resources.getDrawable(R.drawable.sem_text_select_reverse_handle_right_material, null)
        drawableTopLeft = resources.getDrawable(R.drawable.sem_text_select_handle_top_left_material, null)
        drawableTopRight = resources.getDrawable(R.drawable.sem_text_select_handle_top_right_material, null)
        drawable = if (isStartHandle) drawableLeft else drawableRight

        // Sizes are a third of the intrinsic size in whole pixels, so an intrinsic width of 100
        // gives 33; the 22 dp pin offset is divided by 3 the same way.
        drawableWidth = (drawable!!.intrinsicWidth / 3)
        drawableHeight = (drawable!!.intrinsicHeight / 3)
        drawablePinPointOffset = ((DrawUtil.convertDpToPx(context, 22f)) / 3)

        touchAreaMarginTop = resources.getDimensionPixelSize(R.dimen.textextraction_handle_touch_margin_top)
        touchAreaMarginBottom = resources.getDimensionPixelSize(R.dimen.textextraction_handle_touch_margin_bottom)
        touchAreaMarginStart = resources.getDimensionPixelSize(R.dimen.textextraction_handle_touch_margin_start)
        touchAreaMarginEnd = resources.getDimensionPixelSize(R.dimen.textextraction_handle_touch_margin_end)
    }


    /**
     * Placement is recomputed on every draw; this throws if updateRect never ran, because poly is
     * lateinit.
     */
    fun draw(canvas: Canvas, scaleFactor: Float) {
        applyScaledRect(poly, scaleFactor)

        drawable?.bounds = rect

        drawable?.draw(canvas)

        if (DEBUG_DRAW) {
            val paint = Paint()
            paint.color = Color.GREEN
            paint.style = Paint.Style.FILL
            canvas.drawRect(touchableAreaRect, paint)

            paint.color = Color.RED
            canvas.drawRect(rect, paint)
        }
    }


    fun updateRect(poly: Array<Point>, scaleFactor: Float, isVertical: Boolean) {
        // Only the array is cloned; the Point objects stay shared with the caller, so moving them
        // shows up at the next draw.
        this.poly = poly.clone()
        this.isVertical = isVertical
        applyScaledRect(poly, scaleFactor)
    }

    fun setImageInfo(ratio: Float, imageWidth: Int, imageHeight: Int, view: View?) {
        this.imageRatio = ratio
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        this.view = view
    }

    // Places the handle at the selection corner, flipping its drawable when it would leave the view
    private fun applyScaledRect(poly: Array<Point>?, viewScale: Float) {
        // With a zero scale the divisions below would give infinity, so the call leaves rect,
        // drawable and the touch area unchanged.
        if (poly == null || viewScale == 0f) {
            return
        }

        // Pixel sizes are divided by the scale and truncated. For example, drawableWidth 30 gives
        // 15 at viewScale 2 and 60 at viewScale 0.5.
        val scaledWidth = (drawableWidth / viewScale).toInt()
        val scaledHeight = (drawableHeight / viewScale).toInt()
        val scaledPinPointOffset = (drawablePinPointOffset / viewScale).toInt()
        val scaledTouchAreaMarginTop = (touchAreaMarginTop / viewScale).toInt()
        val scaledTouchAreaMarginBottom = (touchAreaMarginBottom / viewScale).toInt()
        val scaledTouchAreaMarginStart = (touchAreaMarginStart / viewScale).toInt()
        val scaledTouchAreaMarginEnd = (touchAreaMarginEnd / viewScale).toInt()

        // Both placements are built so the code can switch sides later. For a horizontal start
        // handle with anchor poly[3] at (100, 200), width 15, height 20 and pin offset 5, rectLeft
        // is (90, 200, 105, 220) and rectRight is (95, 200, 110, 220).
        if (isStartHandle) {
            // A vertical start handle anchors on poly[0], spans scaledHeight across and
            // scaledWidth down, and begins pin offset above the corner.
            rectLeft.left = (if (isVertical) poly[0] else poly[3])!!.x - scaledWidth + scaledPinPointOffset
            rectLeft.right = if (isVertical) rectLeft.left + scaledHeight else rectLeft.left + scaledWidth
            rectLeft.top = if (isVertical) poly[0]!!.y - scaledPinPointOffset else poly[3]!!.y
            rectLeft.bottom = if (isVertical) poly[0]!!.y + scaledWidth - scaledPinPointOffset else poly[3]!!.y + scaledHeight

            rectRight.left = (if (isVertical) poly[0] else poly[3])!!.x + scaledPinPointOffset * -1
            rectRight.right = if (isVertical) rectRight.left + scaledHeight else rectRight.left + scaledWidth
            rectRight.top = rectLeft.top
            rectRight.bottom = rectLeft.bottom
        } else {
            // The end handle anchors on poly[2], or on poly[1] when vertical; rectLeft is its
            // fallback and keeps scaledWidth across even when vertical.
            rectRight.left = if (isVertical) poly[1]!!.x - scaledWidth else poly[2]!!.x
            rectRight.left += if (isVertical) scaledPinPointOffset * 1 else scaledPinPointOffset * -1
            rectRight.right = if (isVertical) rectRight.left + scaledHeight else rectRight.left + scaledWidth
            rectRight.top = if (isVertical) poly[1]!!.y - scaledWidth + scaledPinPointOffset else poly[2]!!.y
            rectRight.bottom = if (isVertical) poly[1]!!.y + scaledPinPointOffset else poly[2]!!.y + scaledHeight

            rectLeft.left = (if (isVertical) poly[1] else poly[2])!!.x - scaledWidth + scaledPinPointOffset
            rectLeft.right = rectLeft.left + scaledWidth
            rectLeft.top = rectRight.top
            rectLeft.bottom = rectRight.bottom
        }

        rect = if (isStartHandle) rectLeft else rectRight
        drawable = if (isStartHandle) drawableLeft else drawableRight

        if (isVertical) {
            drawable = if (isStartHandle) drawableTopLeft else drawableTopRight
        }

        val viewRect = Rect()

        // If view is null, viewRect stays (0, 0, 0, 0), and the checks below compare against zero.
        view?.getGlobalVisibleRect(viewRect)

        if (DEBUG_LOG) Log.d("TextExtractionDrawHelperImpl", "Handle.updateRect() isStartHandle: " + isStartHandle +
                " rect.left: " + rect.left + "  rect.top: + " + rect.top + " rect.right: " + rect.right + " rect.bottom: " + rect.bottom + " imageWidth: " +
                imageWidth + " imageHeight: + " + imageHeight + " imageRatio: " + imageRatio + " viewRect= " + viewRect
        )

        // && binds tighter than ||, so the end-handle test applies in vertical mode too, while the
        // start-handle test needs horizontal mode.
        if (!isVertical && rect.left < viewRect.left && isStartHandle || rect.right > viewRect.right && !isStartHandle
        ) {
            rect = if (isStartHandle) rectRight else rectLeft
            drawable = if (isStartHandle) drawableRight else drawableLeft
            if (DEBUG_LOG) Log.d("TextExtractionDrawHelperImpl", "swapped left / right handle drawable rect.left: " + rect.left + " rect.right: " + rect.right)
        }
        val onWindowLocation = intArrayOf(0, 0)

        view?.getLocationInWindow(onWindowLocation)

        // The view's window y is added before comparing with the visible rect's bottom. When the
        // handle would fall below it, the handle is lifted so its bottom sits at its anchor's y
        // (poly[3] for the start handle, poly[2] for the end handle), and a reverse drawable is used.
        if (rect.bottom + onWindowLocation[1] > viewRect.bottom && !isVertical) {
            // This writes into whichever of rectLeft or rectRight rect refers to; the next call
            // rebuilds both.
            val anchorY = (if (isStartHandle) poly[3] else poly[2])!!.y
            rect.top = anchorY - scaledHeight
            rect.bottom = anchorY

            // A lifted start handle whose left edge lies past the view's left edge gets
            // drawableReverseRight, and drawableReverseLeft otherwise; the end handle takes the
            // opposite choice.
            drawable = if (rect.left < viewRect.left) {
                if (isStartHandle) drawableReverseRight else drawableReverseLeft
            } else {
                if (isStartHandle) drawableReverseLeft else drawableReverseRight
            }

            if (DEBUG_LOG) Log.d("TextExtractionDrawHelperImpl", "swapped top / bottom handle drawable rect.bottom: " + rect.bottom + " viewRect.bottom: " + viewRect.bottom + "  offsetX= " + onWindowLocation[0] + " offsetY= " + onWindowLocation[1])
        }

        // The start margin goes on the left for a start handle and on the right for an end handle.
        // For a start handle, rect (90, 200, 105, 220) with scaled margins top 4, bottom 6, start
        // 3 and end 8 gives (87, 196, 113, 226).
        if (isStartHandle) {
            touchableAreaRect.set(
                rect.left - scaledTouchAreaMarginStart,
                rect.top - scaledTouchAreaMarginTop,
                rect.right + scaledTouchAreaMarginEnd,
                rect.bottom + scaledTouchAreaMarginBottom
            )
        } else {
            touchableAreaRect.set(
                rect.left - scaledTouchAreaMarginEnd,
                rect.top - scaledTouchAreaMarginTop,
                rect.right + scaledTouchAreaMarginStart,
                rect.bottom + scaledTouchAreaMarginBottom
            )
        }
    }


    fun setEmpty() {
        rect.setEmpty()
        touchableAreaRect.setEmpty()
    }

    fun isNotEmpty(): Boolean {
        return !rect.isEmpty
    }

    /**
     * Hit tests use the margin-enlarged touch area, not the drawn rect.
     */
    fun contains(x: Int, y: Int): Boolean {
        return touchableAreaRect.contains(x, y)
    }

    companion object {
        /**
         * Both debug flags are read once, when the class loads, and any non-zero property value
         * turns them on.
         */
        private val DEBUG_LOG = SystemProperties.getInt("visiontext.debug", 0) != 0
        private val DEBUG_DRAW = SystemProperties.getInt("visiontext.debug.draw", 0) != 0
    }
}
