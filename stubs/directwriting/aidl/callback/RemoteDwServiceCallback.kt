// Stand-in for the framework's remote callback of the direct writing service (the device maker's
// hidden interface, which can't be had here): the calls the service makes on the app whose text
// field is being written into. Implemented by the app side; here by the tests' field.
package directwriting.aidl.callback

import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle

interface RemoteDwServiceCallback {
    fun getVersion(): Int
    fun bindEditIn(x: Float, y: Float)
    fun getBaseLine(): Int
    fun getBottom(): Int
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
    fun getOffsetForPosition(x: Float, y: Float): Int
    fun getPaddingBottom(): Int
    fun getPaddingEnd(): Int
    fun getPaddingStart(): Int
    fun getPaddingTop(): Int
    fun getParagraphDirection(line: Int): Int
    fun getPrimaryHorizontal(offset: Int): Float
    fun getPrivateImeOptions(): String?
    fun getRight(): Int
    fun getScrollY(): Int
    fun getSelectionEnd(): Int
    fun getSelectionStart(): Int
    fun getText(): CharSequence
    fun getTextAreaRect(line: Int): Rect
    fun getTop(): Int
    fun getWidth(): Int
    fun isHoverIconShowing(): Boolean
    fun length(): Int
    fun onAppPrivateCommand(action: String?, bundle: Bundle?)
    fun onEditorAction(actionCode: Int)
    fun onFinishRecognition()
    fun semForceHideSoftInput()
    fun setTextSelection(text: CharSequence?, selection: Int)
    fun updateBoundedEditTextRect()
    fun updateRecognitionBundleForBrowser(action: String?, bundle: Bundle?)
}
