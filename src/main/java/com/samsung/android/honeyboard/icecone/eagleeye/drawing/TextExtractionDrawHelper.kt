package com.samsung.android.honeyboard.icecone.eagleeye.drawing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.TextExtractionDrawHelper as LibraryDrawHelper

/** The panel's names for the text extraction library's selection helper. */
class TextExtractionDrawHelper(private val helper: LibraryDrawHelper) {
    val selectedText: String?
        get() = helper.selectedText

    fun attachView(view: View) = helper.init(view)

    fun draw(canvas: Canvas) = helper.drawSelection(canvas)

    /** Whether a selection opens the copy/select all/share menu. */
    fun setSelectionMode(enabled: Boolean) = helper.setEnableCopyPastePopup(enabled)

    /** Whether the recognised text is shown: the dim around it and the underline of its entities. */
    fun setResultShown(shown: Boolean) {
        helper.setDimEnabled(shown)
        helper.setUnderlineVisible(shown)
    }

    fun setBitmap(bitmap: Bitmap) = helper.setBitmap(bitmap)

    fun setBitmapRect(rect: RectF) = helper.setBitmapRect(rect)

    fun setOcrResult(result: OcrResult) = helper.setOcrResult(result)

    fun selectText(x: Float, y: Float, isLongPress: Boolean): Boolean =
        helper.startTextSelectionWithCoordinate(x, y, isLongPress)

    fun hasSelection(): Boolean = helper.isTextSelected

    fun handleTouchEvent(event: MotionEvent): Boolean = helper.handleTouchEvent(event)
}
