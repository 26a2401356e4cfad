/*
 * A thin wrapper that forwards each call, under the panel's own names, to the vision-text
 * library's draw helper; it keeps no state of its own.
 */
package com.samsung.android.honeyboard.icecone.ocr.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.samsung.android.app.sdk.deepsky.visiontext.VisionTextDrawHelper as LibraryDrawHelper
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult

/** The panel's names for the library's selection helper. */
class VisionTextDrawHelper(private val helper: LibraryDrawHelper) {
    fun attachView(view: View) = helper.init(view)

    fun draw(canvas: Canvas) = helper.drawSelection(canvas)

    /** Whether the recognised text is shown: the dim around it and the underline of its entities. */
    fun setHighlightEnabled(enabled: Boolean) {
        helper.setDimEnabled(enabled)
        helper.setUnderlineVisible(enabled)
    }

    fun setBitmap(bitmap: Bitmap) = helper.setBitmap(bitmap)

    /**
     * The image rect is passed to the library as its bitmap rect.
     */
    fun setImageRect(rect: RectF) = helper.setBitmapRect(rect)

    fun setOcrResult(result: OcrResult) = helper.setOcrResult(result)

    /**
     * Returns the library's answer on whether a selection started at that point, unchanged.
     */
    fun selectText(x: Float, y: Float, isLongPress: Boolean): Boolean =
        helper.startTextSelectionWithCoordinate(x, y, isLongPress)

    /**
     * Both queries read the library's current selection state at call time.
     */
    fun hasSelection(): Boolean = helper.isTextSelected()

    fun getSelectedText(): String? = helper.getSelectedText()

    /**
     * Forwards the touch and returns the library's boolean unchanged.
     */
    fun handleTouchEvent(event: MotionEvent): Boolean = helper.handleTouchEvent(event)
}
