/*
 * Adapts a remote RemoteDwServiceCallback to the local DirectWritingServiceCallback interface so
 * direct-writing code can query and drive a text editor living in another process. Most methods
 * forward one binder call. If that call throws RemoteException, they log it and return a neutral
 * value such as 0, 0f, an empty string, false or an empty Rect, so callers never see the
 * exception. Bounded edit-text rect, editor info, package metadata and root view rect come from
 * the optional local DirectWritingService, or from freshly built defaults when it is null. Calls
 * that need a newer callback API compare the remote getVersion() against the value in the
 * function's @SinceVersion annotation first.
 */
package com.samsung.android.directwriting.service

import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.RemoteException
import android.view.MotionEvent
import directwriting.aidl.callback.RemoteDwServiceCallback
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.directwriting.utils.annotations.SinceVersion
import kotlin.reflect.KFunction

/**
 * Holds the local service, which may be null, the remote callback, which can be reassigned because
 * it is a public var, and a browser flag that is only read back through isBrowserCallbackBounded.
 */
class DirectWritingServiceCallbackImpl(
        private var directWritingService: DirectWritingService?,
        var dwServiceCallback: RemoteDwServiceCallback,
        var isBrowserCallback: Boolean = false
) : DirectWritingServiceCallback {

    private val log = Logger.create(DirectWritingServiceCallbackImpl::class.java)

    /**
     * Forwards a touch to the remote editor only when its screen position lies outside the
     * currently bounded edit-text rect; touches inside that rect are dropped silently.
     */
    override fun bindEditIn(me: MotionEvent) {
        try {
            // Uses rawX/rawY (screen coordinates) for the containment test, because the bounded
            // rect is compared in that space, while the forwarded point is built from
            // view-relative x/y.
            if (!getBoundedEditTextRect().contains(me.rawX.toInt(), me.rawY.toInt())) {
                val rootRect = directWritingService?.getRootViewRect()

                // Works on a copy of the event so the caller's MotionEvent keeps its own location.
                val ev = MotionEvent.obtain(me)
                // Shifts the point by the root view's top-left corner, or by 0 when the service is
                // missing; e.g. x=300, y=500 with root left=20, top=100 gives (280, 400).
                ev.setLocation(me.x - (rootRect?.left ?: 0), me.y - (rootRect?.top ?: 0))
                dwServiceCallback.bindEditIn(ev.x, ev.y)
            }
        } catch (e: RemoteException) {
            log.error(e, "failed to onEditorAction")
        }
    }

    override fun destroy() {
        //ignore
    }

    /**
     * Each remote getter below follows this pattern: a failed binder call is logged and 0 is
     * returned, so callers cannot tell a failure from a real zero value.
     */
    override fun getBaseLine(): Int {
        return try {
            dwServiceCallback.getBaseLine()
        } catch (e: RemoteException) {
            log.error(e, "failed to getBaseLine")
            0
        }
    }

    override fun getBottom(): Int {
        return try {
            dwServiceCallback.getBottom()
        } catch (e: RemoteException) {
            log.error(e, "failed to getBottom")
            0
        }
    }

    /**
     * With no service attached, returns a new empty Rect, which contains no point, so bindEditIn
     * then forwards every touch.
     */
    override fun getBoundedEditTextRect(): Rect {
        return directWritingService?.getBoundedEditTextRect() ?: Rect(0, 0, 0, 0)
    }

    /**
     * Falls back to a new BoundedEditorInfo(0, 0, "") each time the service is null, so changes
     * made to it are not kept anywhere.
     */
    override fun getBoundedEditorInfo(): BoundedEditorInfo {
        return directWritingService?.getBoundedEditorInfo() ?: BoundedEditorInfo(0, 0, "")
    }

    /**
     * Returns a freshly constructed AmbiActionController when there is no service, never null.
     */
    override fun getBoundedPackageMetaData(): AmbiActionController {
        return directWritingService?.getBoundedPackageMetaData() ?: AmbiActionController()
    }

    /**
     * Catches every Exception here, not just RemoteException, and answers (0, 0) on failure.
     */
    override fun getCursorLocation(selectionStart: Int): PointF {
        return try {
            dwServiceCallback.getCursorLocation(selectionStart)
        } catch (e: Exception) {
            log.error(e, "failed to getCursorLocation")
            PointF(0.0f, 0.0f)
        }
    }

    override fun getHeight(): Int {
        return try {
            dwServiceCallback.getHeight()
        } catch (e: RemoteException) {
            log.error(e, "failed to getHeight")
            0
        }
    }

    override fun getImeOptions(): Int {
        return try {
            dwServiceCallback.getImeOptions()
        } catch (e: RemoteException) {
            log.error(e, "failed to getImeOptions")
            0
        }
    }

    override fun getInputType(): Int {
        return try {
            dwServiceCallback.getInputType()
        } catch (e: RemoteException) {
            log.error(e, "failed to getInputType")
            0
        }
    }

    override fun getLeft(): Int {
        return try {
            dwServiceCallback.getLeft()
        } catch (e: RemoteException) {
            log.error(e, "failed to getLeft")
            0
        }
    }

    override fun getLineAscent(line: Int): Int {
        return try {
            dwServiceCallback.getLineAscent(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineAscent")
            0
        }
    }

    override fun getLineBaseline(line: Int): Int {
        return try {
            dwServiceCallback.getLineBaseline(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineBaseline")
            0
        }
    }

    override fun getLineBottom(line: Int): Int {
        return try {
            dwServiceCallback.getLineBottom(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineBottom")
            0
        }
    }

    /**
     * A failure yields 0 lines, so loops over getLineCount() simply run no iterations.
     */
    override fun getLineCount(): Int {
        return try {
            dwServiceCallback.getLineCount()
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineCount")
            0
        }
    }

    override fun getLineDescent(line: Int): Int {
        return try {
            dwServiceCallback.getLineDescent(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineDescent")
            0
        }
    }

    override fun getLineEnd(line: Int): Int {
        return try {
            dwServiceCallback.getLineEnd(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineEnd")
            0
        }
    }

    override fun getLineForOffset(offset: Int): Int {
        return try {
            dwServiceCallback.getLineForOffset(offset)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineForOffset")
            0
        }
    }

    override fun getLineHeight(): Int {
        return try {
            dwServiceCallback.getLineHeight()
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineHeight")
            0
        }
    }

    override fun getLineHeightByIndex(line: Int): Int {
        return try {
            dwServiceCallback.getLineHeightByIndex(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineHeightByIndex")
            0
        }
    }

    /**
     * Unlike the integer getters, the fallback here is 0.0f.
     */
    override fun getLineMax(line: Int): Float {
        return try {
            dwServiceCallback.getLineMax(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineMax")
            0.0f
        }
    }

    override fun getLineMaxIncludePadding(line: Int): Int {
        return try {
            dwServiceCallback.getLineMaxIncludePadding(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineMaxIncludePadding")
            0
        }
    }

    override fun getLineStart(line: Int): Int {
        return try {
            dwServiceCallback.getLineStart(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineStart")
            0
        }
    }

    override fun getLineTop(line: Int): Int {
        return try {
            dwServiceCallback.getLineTop(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineTop")
            0
        }
    }

    override fun getLineVisibleEnd(line: Int): Int {
        return try {
            dwServiceCallback.getLineVisibleEnd(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getLineVisibleEnd")
            0
        }
    }

    override fun getOffsetForPosition(x: Float, y: Float): Int {
        return try {
            dwServiceCallback.getOffsetForPosition(x, y)
        } catch (e: RemoteException) {
            log.error(e, "failed to getOffsetForPosition")
            0
        }
    }

    override fun getPaddingBottom(): Int {
        return try {
            dwServiceCallback.getPaddingBottom()
        } catch (e: RemoteException) {
            log.error(e, "failed to getPaddingBottom")
            0
        }
    }

    override fun getPaddingEnd(): Int {
        return try {
            dwServiceCallback.getPaddingEnd()
        } catch (e: RemoteException) {
            log.error(e, "failed to getPaddingEnd")
            0
        }
    }

    override fun getPaddingStart(): Int {
        return try {
            dwServiceCallback.getPaddingStart()
        } catch (e: RemoteException) {
            log.error(e, "failed to getPaddingStart")
            0
        }
    }

    override fun getPaddingTop(): Int {
        return try {
            dwServiceCallback.getPaddingTop()
        } catch (e: RemoteException) {
            log.error(e, "failed to getPaddingTop")
            0
        }
    }

    override fun getParagraphDirection(line: Int): Int {
        return try {
            dwServiceCallback.getParagraphDirection(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getParagraphDirection")
            0
        }
    }

    override fun getPrimaryHorizontal(offset: Int): Float {
        return try {
            dwServiceCallback.getPrimaryHorizontal(offset)
        } catch (e: RemoteException) {
            log.error(e, "failed to getPrimaryHorizontal")
            0.0f
        }
    }

    override fun getPrivateImeOptions(): String {
        return try {
            // A null string from the remote side is turned into "", so this method never returns
            // null.
            dwServiceCallback.getPrivateImeOptions() ?: ""
        } catch (e: RemoteException) {
            log.error(e, "failed to getPrivateImeOptions")
            ""
        }
    }

    override fun getRight(): Int {
        return try {
            dwServiceCallback.getRight()
        } catch (e: RemoteException) {
            log.error(e, "failed to getRight")
            0
        }
    }

    /**
     * Same null-service fallback as getBoundedEditTextRect: an empty Rect, which makes the offsets
     * in bindEditIn effectively zero.
     */
    override fun getRootViewRect(): Rect {
        return directWritingService?.getRootViewRect() ?: Rect(0, 0, 0, 0)
    }

    override fun getScrollY(): Int {
        return try {
            dwServiceCallback.getScrollY()
        } catch (e: RemoteException) {
            log.error(e, "failed to getScrollY")
            0
        }
    }

    override fun getSelectionEnd(): Int {
        return try {
            dwServiceCallback.getSelectionEnd()
        } catch (e: RemoteException) {
            log.error(e, "failed to getSelectionEnd")
            0
        }
    }

    override fun getSelectionStart(): Int {
        return try {
            dwServiceCallback.getSelectionStart()
        } catch (e: RemoteException) {
            log.error(e, "failed to getSelectionStart")
            0
        }
    }

    /**
     * Returns an empty CharSequence on failure, so length-based logic sees no text.
     */
    override fun getText(): CharSequence {
        return try {
            dwServiceCallback.getText()
        } catch (e: RemoteException) {
            log.error(e, "failed to getText")
            ""
        }
    }

    override fun getTextAreaRect(line: Int): Rect {
        return try {
            dwServiceCallback.getTextAreaRect(line)
        } catch (e: RemoteException) {
            log.error(e, "failed to getTextAreaRect")
            Rect(0, 0, 0, 0)
        } catch (e: NoSuchMethodError) {
            log.error(e, "failed to getTextAreaRect")
            Rect(0, 0, 0, 0)
        }
    }

    override fun getTop(): Int {
        return try {
            dwServiceCallback.getTop()
        } catch (e: RemoteException) {
            log.error(e, "failed to getTop")
            0
        }
    }

    override fun getUpdatedBoundedEditorInfo(): BoundedEditorInfo {
        // Updates the info held by the service from the remote callback, then returns that same
        // object.
        val info = getBoundedEditorInfo()
        info.updateFrom(dwServiceCallback)
        return info
    }

    /**
     * Derives the first visible line from two remote values; both fall back to 0 on failure, and
     * the zero check keeps the division from throwing.
     */
    override fun getVisibleLine(): Int {
        val lineHeight = getLineHeight()
        return if(lineHeight == 0) {
            0
        } else {
            getScrollY() / lineHeight
        }
    }

    override fun getWidth(): Int {
        return try {
            dwServiceCallback.getWidth()
        } catch (e: RemoteException) {
            log.error(e, "failed to getWidth")
            0
        }
    }

    /**
     * Reports the flag passed at construction; no remote call is made.
     */
    override fun isBrowserCallbackBounded(): Boolean {
        return isBrowserCallback
    }

    /**
     * The version annotation is not consulted here; only updateBoundedEditTextRect compares it
     * against the remote version.
     */
    @SinceVersion(3)
    override fun isHoverIconShowing(): Boolean {
        return try {
            dwServiceCallback.isHoverIconShowing()
        } catch (e: RemoteException) {
            log.error(e, "failed to isHoverIconShowing")
            false
        }
    }

    override fun length(): Int {
        return try {
            dwServiceCallback.length()
        } catch (e: RemoteException) {
            log.error(e, "failed to length")
            0
        }
    }

    /**
     * Also catches IllegalStateException, so either failure is only logged and the command is
     * dropped.
     */
    override fun onAppPrivateCommand(action: String?, bundle: Bundle?) {
        try {
            dwServiceCallback.onAppPrivateCommand(action, bundle)
        } catch (e: RemoteException) {
            log.error(e, "failed to onAppPrivateCommand")
        } catch (e: IllegalStateException) {
            log.error(e, "failed to onAppPrivateCommand")
        }
    }

    /**
     * Fire-and-forget: a failed binder call is logged and the action is not retried.
     */
    override fun onEditorAction(actionCode: Int) {
        try {
            dwServiceCallback.onEditorAction(actionCode)
        } catch (e: RemoteException) {
            log.error(e, "failed to onEditorAction")
        }
    }

    override fun onFinishRecognition() {
        try {
            dwServiceCallback.onFinishRecognition()
        } catch (e: RemoteException) {
            log.error(e, "failed to onFinishRecognition")
        }
    }

    /**
     * A remote failure is only logged, so the caller gets no sign of whether the soft input was
     * hidden.
     */
    override fun semForceHideSoftInput() {
        try {
            dwServiceCallback.semForceHideSoftInput()
        } catch (e: RemoteException) {
            log.error(e, "failed to semForceHideSoftInput")
        }
    }

    /**
     * Without a service the rect is discarded and only a warning is logged, so later
     * getBoundedEditTextRect calls still return the empty fallback.
     */
    override fun setBoundedEditTextRect(rect: Rect) {
        val service = directWritingService
        if (service != null) {
            service.setBoundedEditTextRect(rect)
        } else {
            log.warning("DirectWritingService is null ")
        }
    }

    override fun setTextSelection(
            sequence: CharSequence?,
            selection: Int,
            needKeyboardHide: Boolean?
    ) {
        // Delegates to the overload below after forcing the flag non-null, so passing null throws
        // NullPointerException here instead of reaching the remote side.
        setTextSelection(sequence, selection, needKeyboardHide!!)
    }

    /**
     * The annotation value 2 is read back at run time by getSinceVersion to gate the remote call.
     */
    @SinceVersion(2)
    override fun updateBoundedEditTextRect() {
        try {
            // getVersion() is itself a binder call; its RemoteException, here or in the checks
            // below, is caught by the outer handler.
            log.debug("updateBoundedEditTextRect() version=${dwServiceCallback.getVersion()}")
            // Reflects on this override's own annotation; with @SinceVersion(2) funVersion becomes
            // 2, and without the annotation it would be -1, letting any version pass.
            val funVersion = getSinceVersion(this::updateBoundedEditTextRect)
            // E.g. a remote version of 1 is below 2, so the update is skipped with a warning;
            // versions 2 and up get the call.
            if (dwServiceCallback.getVersion() >= funVersion) {
                try {
                    // The inner catch separates a failure of the update itself, logged with the
                    // API version, from a failure while asking for the version.
                    dwServiceCallback.updateBoundedEditTextRect()
                } catch (e: RemoteException) {
                    log.error(e, "failed to updateBoundedEditTextRect API Version=" + dwServiceCallback.getVersion())
                }
            } else {
                log.warning("API version is low to request update BoundedEdtText Rect. api_ver=${dwServiceCallback.getVersion()} func_version=$funVersion")
            }
        } catch (e: RemoteException) {
            log.error(e, "failed to updateBoundedEditTextRect")
        }
    }

    /**
     * Passes the action and bundle through unchanged, nulls included; failures are only logged.
     */
    override fun updateRecognitionBundleForBrowser(action: String?, bundle: Bundle?) {
        try {
            dwServiceCallback.updateRecognitionBundleForBrowser(action, bundle)
        } catch (e: RemoteException) {
            log.error(e, "failed to updateRecognitionBundleForBrowser")
        }
    }

    // Minimum callback API version declared with @SinceVersion on the given function, or -1 if none.
    private fun <T> getSinceVersion(method: KFunction<T>): Int {
        // Looks only at annotations directly on the given function reference, taking the first
        // SinceVersion found.
        val annotation = method.annotations.find { it is SinceVersion }
        // The safe cast handles a missing annotation, so the result is the annotation's value or
        // -1.
        return (annotation as SinceVersion?)?.value ?: -1
    }

    /**
     * Sends the text and selection index to the remote editor; a RemoteException is logged and
     * otherwise ignored.
     */
    fun setTextSelection(text: CharSequence?, selection: Int, needKeyboardHide: Boolean) {
        try {
            dwServiceCallback.setTextSelection(text, selection)
        } catch (e: RemoteException) {
            log.error(e, "failed to setTextSelection")
        }
    }
}
