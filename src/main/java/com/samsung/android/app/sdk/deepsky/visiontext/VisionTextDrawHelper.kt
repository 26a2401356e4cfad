package com.samsung.android.app.sdk.deepsky.visiontext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult

/**
 * Call init with the host view first, then supply the background with setBitmap and the text with
 * setOcrResult; selection and drawing work on that text.
 */
interface VisionTextDrawHelper {

    /**
     * Initializes the drawhelper.
     */
    fun init(view: View)

    /**
     * Sets a text information.
     *
     * @param ocrResult An information to be used as the text selection cursor and text data.
     */
    fun setOcrResult(ocrResult: OcrResult)

    /**
     * Sets a background bitmap.
     *
     * @param bitmap An [Bitmap] object that is used as background image.
     */
    fun setBitmap(bitmap: Bitmap)

    /**
     * Sets a background bitmap.
     *
     * @param bitmap An [Bitmap] object that is used as background image.
     * @param isScale Whether the image needs to be scaled?
     */
    fun setBitmap(bitmap: Bitmap, isScale: Boolean)

    /**
     * Sets rectangle of bitmap.
     *
     * @param rect A [RectF] object that holds the upper-left coordinates of the bitmap.
     */
    fun setBitmapRect(rect: RectF)

    /**
     * Sets a legacy behavior via popup flow.
     *
     * A popup menu provides options(ex. Select, Select all, Copy, Save text, share text).
     * @hide
     *
     * @param enabled True to enable a popup menu
     */
    fun setEnableCopyPastePopup(enabled: Boolean)

    /**
     * Sets a legacy behavior for selection cursor start and end position.
     *
     * @param enabled True to be placed on the text that the start position matches.
     */
    fun setLegacyBehaviorEnabled(enabled: Boolean)

    /**
     * Sets a dim on the background bitmap.
     *
     * @param enabled Whether a dim on the bitmap is to be enabled
     */
    fun setDimEnabled(enabled: Boolean)

    /**
     * Sets an underline to be applied to the text character.
     *
     * @param visible Whether an underline on the bitmap is to be visible
     */
    fun setUnderlineVisible(visible: Boolean)

    /**
     * Sets a scale factor for text character selection cursor and highlight region.
     *
     * @param scale A ratio value for size adjustment(i.e. background image)
     */
    fun setScaleFactor(scale: Float)

    fun showPopupMenu()
    fun dismissPopupMenu()
    fun selectAll()
    fun clearAllSelection()
    /**
     * Returns null when nothing is available; the type allows it.
     */
    fun getSelectedText(): String?
    fun updateTextSelection(rect: RectF)

    /**
     * Finishes the text selection on the UI.
     */
    fun finishTextSelection()

    /**
     * The listener receives the selected text, which may be null.
     */
    fun setOnSelectedTextChangeListener(listener: OnSelectedTextChangeListener)

    fun startTextSelectionByLongClick(x: Float, y: Float): Boolean
    fun startTextSelectionByButton(): Boolean
    fun startTextSelectionByLastTouch(isLongPress: Boolean): Boolean
    /**
     * Draws the current selection onto the given canvas, so it must be called from the host's
     * drawing pass.
     */
    fun drawSelection(canvas: Canvas)
    fun startTextSelectionWithCoordinate(x: Float, y: Float, isLongPress: Boolean): Boolean
    fun isTextSelected(): Boolean
    /**
     * Returns whether this helper consumed the touch event.
     */
    fun handleTouchEvent(event: MotionEvent): Boolean
    fun hapticFeedback()
    fun setOnScaleState(scaleState: Int)
    fun setOnTranslationState(translationState: Int)

    /**
     * selectedText may be null, as allowed by the parameter type.
     */
    interface OnSelectedTextChangeListener {
        fun onChanged(selectedText: String?)
    }
}
