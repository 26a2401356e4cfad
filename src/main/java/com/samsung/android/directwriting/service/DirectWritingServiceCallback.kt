/*
 * Declares the calls that the writing views make on the bound text field. They cover the field's
 * place and size, per-line layout, text and selection, editor attributes, and the commands sent
 * back to the app. TextManager reads getText and the selection bounds, then writes through
 * setTextSelection. ViewController reads getBoundedEditTextRect when it shows the surface, and
 * DwServiceStub calls getUpdatedBoundedEditorInfo when a field is registered.
 */
package com.samsung.android.directwriting.service

import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent

/**
 * What the direct writing views ask of and tell the app whose field is being written into.
 */
interface DirectWritingServiceCallback {
    fun bindEditIn(me: MotionEvent)
    fun destroy()
    /**
     * These layout queries take a line index and return values for that line of the field's text
     * layout, in pixels or character offsets.
     */
    fun getBaseLine(): Int
    fun getBottom(): Int
    fun getBoundedEditTextRect(): Rect
    fun getBoundedEditorInfo(): BoundedEditorInfo
    fun getBoundedPackageMetaData(): AmbiActionController
    fun getCursorLocation(selectionStart: Int): PointF
    fun getHeight(): Int
    fun getImeOptions(): Int
    fun getInputType(): Int
    fun getLeft(): Int
    fun getLineAscent(line: Int): Int
    fun getLineBaseline(line: Int): Int
    fun getLineBottom(line: Int): Int
    fun getLineCount(): Int
    fun getLineDescent(line: Int): Int
    fun getLineEnd(line: Int): Int
    fun getLineForOffset(offset: Int): Int
    fun getLineHeight(): Int
    fun getLineHeightByIndex(line: Int): Int
    fun getLineMax(line: Int): Float
    fun getLineMaxIncludePadding(line: Int): Int
    fun getLineStart(line: Int): Int
    fun getLineTop(line: Int): Int
    fun getLineVisibleEnd(line: Int): Int
    /**
     * Maps a point over the field to the character offset nearest to it, which is the inverse of
     * getPrimaryHorizontal.
     */
    fun getOffsetForPosition(x: Float, y: Float): Int
    fun getPaddingBottom(): Int
    fun getPaddingEnd(): Int
    fun getPaddingStart(): Int
    fun getPaddingTop(): Int
    fun getParagraphDirection(line: Int): Int
    fun getPrimaryHorizontal(offset: Int): Float
    fun getPrivateImeOptions(): String
    fun getRight(): Int
    fun getRootViewRect(): Rect
    fun getScrollY(): Int
    fun getSelectionEnd(): Int
    fun getSelectionStart(): Int
    fun getText(): CharSequence
    fun getTextAreaRect(line: Int): Rect
    fun getTop(): Int
    /**
     * Unlike getBoundedEditorInfo, this reads the attributes again from the app; DwServiceStub
     * calls it once on registration.
     */
    fun getUpdatedBoundedEditorInfo(): BoundedEditorInfo
    fun getVisibleLine(): Int
    fun getWidth(): Int
    fun isBrowserCallbackBounded(): Boolean
    fun isHoverIconShowing(): Boolean
    fun length(): Int
    fun onAppPrivateCommand(action: String?, bundle: Bundle?)
    fun onEditorAction(actionCode: Int)
    fun onFinishRecognition()
    fun semForceHideSoftInput()
    fun setBoundedEditTextRect(rect: Rect)
    /**
     * Replaces the whole text and puts the cursor at the given offset; TextManager passes false
     * for the keyboard hide flag.
     */
    fun setTextSelection(sequence: CharSequence?, selection: Int, needKeyboardHide: Boolean?)
    fun updateBoundedEditTextRect()
    fun updateRecognitionBundleForBrowser(action: String?, bundle: Bundle?)
}
