/*
 * Shows an image with recognized text drawn over it and lets the user pick text by touch to send
 * to the editor. processBitmap runs detection, then recognition, and then optional entity
 * extraction through the on-device engine from VisionTextHolder. It passes the result to
 * VisionTextDrawHelper and keeps the recognized lines as a fallback string. Touches are split into
 * tap, drag and long press: a delayed runnable on a Handler fires the long press. Every event is
 * then forwarded to the draw helper, and on ACTION_UP the selection, or the fallback string, goes
 * to EagleEyeManager. initialize() must run before drawing or touch handling, because the draw
 * helper is lateinit.
 */
package com.samsung.android.honeyboard.icecone.eagleeye.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.honeyboard.icecone.ocr.EagleEyeManager
import com.samsung.android.honeyboard.icecone.ocr.draw.VisionTextDrawHelper
import com.samsung.android.honeyboard.icecone.ocr.holder.VisionTextHolder
import com.samsung.android.honeyboard.icecone.ocr.entity.ExtractEntityHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VisionTextCustomView(context: Context, attrs: AttributeSet?): View(context, attrs), KoinComponent {
    private val logger = Logger.create(VisionTextCustomView::class.java)
    private val extractEntityHelper: ExtractEntityHelper by inject()
    private val eagleEyeManager: EagleEyeManager by inject()
    private val visionTextHolder: VisionTextHolder by inject()
    /**
     * Set only by initialize(), which fails with !! if the holder has no draw helper.
     */
    private lateinit var visionTextDrawHelper: VisionTextDrawHelper
    /**
     * Holds every non-empty recognized line, each followed by a newline, or is empty when nothing
     * was recognized.
     */
    private var resultText: String = ""
    private var touchSlop = 0
    private var lastMotionX = 0f
    private var lastMotionY = 0f
    /**
     * Becomes true once a non-null OCR result is applied; long press selects text only while this
     * is true.
     */
    private var hasDetectedText = false
    /**
     * Together with hasMoved, this is reset on every ACTION_DOWN, so both describe only the
     * current gesture.
     */
    private var hasLongPressTriggered = false
    private var hasMoved = false
    var pasteButtonEnableCallback : ((Boolean) -> Unit) = {
        logger.warning("Callback after touch text didn't set.")
    }

    private var checkForLongPress: CheckForLongPress = CheckForLongPress()
    /**
     * Uses the constructing thread's looper, falling back to the main looper when that thread has
     * none.
     */
    private var handler: Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    override fun dispatchDraw(canvas: Canvas) {
        // The OCR overlay is drawn before any child views.
        visionTextDrawHelper.draw(canvas)
        super.dispatchDraw(canvas)
    }

    fun initialize(){
        visionTextDrawHelper = visionTextHolder.getDrawHelper()!!
        initVisionTextHelper()
    }

    fun processBitmap(bitmap: Bitmap, validRect: Rect) : OcrResult? {
        visionTextHolder.getDrawHelper()?.attachView(this)
        // The result is null when no text is found or no engine is available; the null still flows
        // through the two updates below.
        val result = if(hasDetectedText(bitmap, validRect)) {
            extractTextFromBitmap(bitmap, validRect)
        } else {
            logger.debug("Texts were not detected on the image")
            null
        }
        updateVisionTextDrawHelper(result, bitmap)
        setResultText(result)
        return result
    }

    fun getSelectedText(): String? {
        return visionTextDrawHelper.getSelectedText()
    }

    fun clearResultText() {
        resultText = ""
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        logger.debug("onTouchEvent event=$event")
        val action = event.action
        // Masking removes the pointer index bits, so multi-touch actions match the plain
        // constants.
        when (action and (MotionEvent.ACTION_MASK)) {
            MotionEvent.ACTION_DOWN -> {
                lastMotionX = event.x
                lastMotionY = event.y
                hasLongPressTriggered = false
                hasMoved = false
                // An offset of 0 waits the full system long-press timeout.
                postCheckForLongClick(0)
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val y = event.y
                // The deltas are truncated to int, so a move from 10.0 to 17.9 counts as 7 against
                // touchSlop.
                val deltaX = Math.abs((lastMotionX - x).toInt())
                val deltaY = Math.abs((lastMotionY - y).toInt())

                if (deltaX >= touchSlop || deltaY >= touchSlop) {
                    // Once the long press has fired, movement no longer counts as a drag and
                    // hasMoved stays false.
                    if(!hasLongPressTriggered) {
                        logger.debug("ACTION_MOVE removeLongPressCallback")
                        removeLongPressCallback()
                        hasMoved = true
                    }
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                logger.debug("ACTION_POINTER_DOWN removeLongPressCallback")
                removeLongPressCallback()
            }
            // A cancel is treated like a lift, so a cancelled tap that did not move can still
            // select text.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if(!hasLongPressTriggered) {
                    removeLongPressCallback()
                    if(!hasMoved) {
                        val isSelected = visionTextDrawHelper.selectText(event.x, event.y, false)
                        logger.info("EagleEye result of click, isSelected = $isSelected")
                    }
                }
            }
        }
        // The draw helper sees every event, including those already handled above, before any
        // insertion happens.
        visionTextDrawHelper.handleTouchEvent(event)
        insertSelectedText(action)
        return true
    }

    /**
     * Always returns true, so CheckForLongPress marks the long press as fired even when no text
     * was detected.
     */
    override fun performLongClick(x: Float, y: Float): Boolean {
        if(hasDetectedText) {
            val isSelected = visionTextDrawHelper.selectText(x, y, true)
            logger.info("EagleEye result of long click, isSelected =  $isSelected")
        }
        return true
    }

    private fun extractTextFromBitmap(bitmap: Bitmap, validRect: Rect): OcrResult? {
        logger.debug("Texts were detected on the image")
        val onDeviceTextEngine = visionTextHolder.getOnDeviceTextEngine()
        val result = onDeviceTextEngine?.recognize(bitmap, validRect)

        // Entity extraction replaces the raw recognition result only when the helper reports an
        // entity in it.
        return if(result != null && extractEntityHelper.hasEntity(result)) {
            extractEntityHelper.extractEntity(result)
        } else result
    }

    private fun initVisionTextHelper() {
        logger.debug("eagle eye :: initVisionTextHelper")
        visionTextHolder.getDrawHelper()?.attachView(this)
        val config = ViewConfiguration.get(context)
        touchSlop = config.scaledTouchSlop
        visionTextDrawHelper.setHighlightEnabled(false)
    }

    private fun insertSelectedText(action : Int) {
        var text: String = ""
        when (action and (MotionEvent.ACTION_MASK)) {
            // Only ACTION_UP inserts text; ACTION_CANCEL inserts nothing.
            MotionEvent.ACTION_UP -> {
                // Without a selection the whole recognized text is inserted
                val selected = getSelectedText()
                if (selected.isNullOrEmpty()) {
                    text = resultText
                } else {
                    text = selected
                }
                // With entity extraction enabled, a lift with no selection clears the editor, so
                // the resultText fallback applies only when extraction is disabled.
                if(extractEntityHelper.isEntityExtractionEnabled()) {
                    if(!visionTextDrawHelper.hasSelection()) {
                        eagleEyeManager.clearText()
                        logger.debug("insertSelectedText clear text at specific editor")
                        return
                    }
                }
                logger.debug("insertSelectedText text = $text")
                eagleEyeManager.insertText(text)
            }
        }
    }
    private fun hasDetectedText(bitmap: Bitmap, validRect: Rect): Boolean {
        val onDeviceTextEngine = visionTextHolder.getOnDeviceTextEngine()
        // A missing engine counts as no text.
        return onDeviceTextEngine?.hasText(bitmap, validRect) ?: false
    }

    private fun postCheckForLongClick(delayOffset: Int) {
        hasLongPressTriggered = false
        // A new runnable is made for each press, so removeLongPressCallback cancels only the
        // latest pending one.
        checkForLongPress = CheckForLongPress()
        logger.debug(" postCheckForLongClick")
        // The delay is the timeout minus delayOffset; for example, a 400 ms timeout with offset
        // 100 posts after 300 ms.
        handler.postDelayed(
            checkForLongPress, (ViewConfiguration.getLongPressTimeout() - delayOffset).toLong()
        )
    }

    private fun removeLongPressCallback() {
        handler.removeCallbacks(checkForLongPress)
    }

    inner class CheckForLongPress : Runnable {
        override fun run() {
            logger.debug("CheckForLongPress run mLastMotionX=$lastMotionX mLastMotionY=$lastMotionY")
            // Uses the coordinates from ACTION_DOWN, since lastMotionX and lastMotionY are not
            // updated on move.
            if(performLongClick(lastMotionX, lastMotionY)) {
                hasLongPressTriggered = true
            }
        }
    }

    private fun updateVisionTextDrawHelper(ocrResult: OcrResult?, bitmap: Bitmap) {
        if (ocrResult != null) {
            // The image rect spans the full bitmap; for a 1080x720 bitmap it is RectF(0, 0, 1080,
            // 720).
            visionTextDrawHelper.setBitmap(bitmap)
            visionTextDrawHelper.setImageRect(RectF(0f, 0f,bitmap.width.toFloat(), bitmap.height.toFloat()))
            visionTextDrawHelper.setOcrResult(ocrResult)
            hasDetectedText = true
            logger.debug("set visionTextDrawHelper done")
        } else {
            // On a null result the helper keeps whatever bitmap and result it had before.
            logger.debug("set visionTextDrawHelper failed")
        }
    }

    private fun setResultText(ocrResult: OcrResult?) {
        val builder = StringBuilder()
        if (ocrResult != null) {
            val lineInfo = ocrResult.lineInfoList
            if (lineInfo != null) {
                // Empty lines are dropped; lines "A", "" and "B" give "A\nB\n".
                val validLineInfo = lineInfo.filter { it.string.isNotEmpty() }.toList()
                validLineInfo.forEach {
                    builder.append(it.string).append("\n")
                }
            }
        }
        resultText = builder.toString()
    }
}
