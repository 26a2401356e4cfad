/*
 * Runs OCR on a bitmap through the holder's text detector, passes the result to a shared draw
 * helper for rendering, and turns taps and long presses on the view into text selection and
 * insertion. loadTextExtractionHelper must be called before any draw or touch, because
 * dispatchDraw and onTouchEvent use the lateinit draw helper. detectText goes through
 * recognizeText, which checks for text first, then runs detection with optional entity extraction
 * and caches the joined line text, and then calls applyOcrResult to give the bitmap and result to
 * the helper. On ACTION_DOWN a delayed long-press runnable is posted; moving past the slop, a
 * second pointer, or UP/CANCEL removes it, and each ACTION_UP inserts either the selection or the
 * cached full text.
 */
package com.samsung.android.honeyboard.icecone.eagleeye.view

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
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.honeyboard.icecone.eagleeye.drawing.TextExtractionDrawHelper
import com.samsung.android.honeyboard.icecone.eagleeye.entity.ExtractEntityHelper
import com.samsung.android.honeyboard.icecone.eagleeye.entity.TextDetectionResult
import com.samsung.android.honeyboard.icecone.eagleeye.holder.TextExtractionHolder
import com.samsung.android.honeyboard.icecone.ocr.EagleEyeManager
import com.samsung.android.honeyboard.common.logging.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TextExtractionCustomView constructor(context: Context, attrs: AttributeSet?) :
    View(context, attrs), KoinComponent {

    private val extractEntityHelperLazy = inject<ExtractEntityHelper>()
    private val eagleEyeManagerLazy = inject<EagleEyeManager>()
    /**
     * Newline-joined text of every non-empty OCR line, inserted on ACTION_UP when nothing is
     * selected; reset by resetResultText.
     */
    private var resultText = ""
    private val textExtractionHolderLazy = inject<TextExtractionHolder>()
    private val logger = Logger.create(TextExtractionCustomView::class.java)
    private lateinit var textExtractionDrawHelper: TextExtractionDrawHelper
    /**
     * Becomes true only after applyOcrResult receives a non-null result, and gates the selection
     * done by a long press.
     */
    private var helperReady = false

    /* apply a LongClick event */
    private val handler: Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    /**
     * Stays 0 until initTextExtractionHelper reads the system value; at 0, every ACTION_MOVE
     * counts as moved, because any difference is >= 0.
     */
    private var touchSlop: Int = 0
    private var lastMotionX = 0f
    private var lastMotionY = 0f
    /**
     * Set by the long-press runnable so the following UP skips tap selection.
     */
    private var longPressFired = false
    private var hasMoved = false
    var pasteButtonEnableCallback: (Boolean) -> Unit = {
        logger.warning("Callback after touch text didn't set.")
    }

    private fun getEagleEyeManager() : EagleEyeManager = eagleEyeManagerLazy.value
    private fun getExtractEntityHelper() = extractEntityHelperLazy.value
    private fun getTextExtractionHolder() = textExtractionHolderLazy.value

    /**
     * Example: lines "A", "", "B" give "A\nB\n"; a null result or null line list gives "".
     */
    private fun setResultText(ocrResult: OcrResult?) {
        val sb = StringBuilder()
        ocrResult?.lineInfoList?.filter {
            it.string.isNotEmpty()
        }?.forEach {
            sb.append(it.string).append("\n")
        }
        resultText = sb.toString()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The helper draws before child views, so its overlay sits beneath them.
        textExtractionDrawHelper.draw(canvas)
        super.dispatchDraw(canvas)
    }

    fun loadTextExtractionHelper() {
        // The !! throws if the holder has no draw helper yet.
        textExtractionDrawHelper = getTextExtractionHolder().drawHelper!!
        initTextExtractionHelper()
    }

    fun detectText(bitmap: Bitmap, validComposeRect: Rect): TextDetectionResult {
        val ocrResult = recognizeText(bitmap, validComposeRect)
        applyOcrResult(ocrResult, null, bitmap)

        // The second field, like the barcode argument passed above, is always null here.
        return TextDetectionResult(ocrResult, null)
    }

    fun runTextDetection(bitmap: Bitmap, validComposeRect: Rect?): OcrResult? {
        logger.debug("Texts were detected on the image")
        // A missing detector yields null, the same as finding no text.
        var ocrResult = getTextExtractionHolder().textDetector?.detectText(bitmap, validComposeRect)
        ocrResult?.let {
            // The result is replaced by the entity-extracted version only when the helper reports
            // an entity; otherwise the raw OCR result is returned.
            if (getExtractEntityHelper().hasEntity(it)) {
                ocrResult = getExtractEntityHelper().extractEntity(it)
            }
        }
        return ocrResult
    }

    fun recognizeText(bitmap: Bitmap, validRect: Rect): OcrResult? {
        // The draw helper is attached before detection, so later draws and selections target this
        // view.
        getTextExtractionHolder().drawHelper?.attachView(this)
        // Full detection is skipped when hasText returns false or the detector is absent.
        val ocrResult = if (hasDetectedText(bitmap, validRect)) {
            runTextDetection(bitmap, validRect)
        } else {
            logger.debug("Texts were not detected on the image")
            null
        }
        // Runs even on null, which clears any earlier cached text.
        setResultText(ocrResult)
        return ocrResult
    }

    fun initTextExtractionHelper() {
        logger.debug("eagle eye :: initTextExtractionHelper")
        textExtractionHolderLazy.value.drawHelper?.attachView(this)
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        textExtractionDrawHelper.setSelectionMode(false)
        textExtractionDrawHelper.setResultShown(false)
    }

    fun insertSelectedText(action: Int) {
        // ACTION_MASK strips the pointer-index bits, so UP is recognised however the action was
        // encoded.
        val actionType = action and MotionEvent.ACTION_MASK
        if (actionType == MotionEvent.ACTION_UP) {
            val text = getSelectedText()
            val isEmpty = text.isNullOrEmpty()
            val toBeInsertedText = if (isEmpty) resultText else text
            // In the specific editor, a release with no selection clears the field instead of
            // inserting the whole recognised text.
            if (getExtractEntityHelper().isSpecificEditor() && !textExtractionDrawHelper.hasSelection()) {
                getEagleEyeManager().clearText()
                logger.debug("insertSelectedText clear text at specific editor")
                return
            }
            logger.debug("insertSelectedText text = $toBeInsertedText")
            getEagleEyeManager().insertText(toBeInsertedText)
        }
    }

    fun hasDetectedText(bitmap: Bitmap, validComposeRect: Rect?) =
        getTextExtractionHolder().textDetector?.hasText(bitmap, validComposeRect) ?: false

    fun postCheckForLongClick(delayOffset: Int) {
        longPressFired = false
        checkForLongPress = CheckForLongPress()
        logger.debug(" postCheckForLongClick")
        // Delay is the system long-press timeout minus delayOffset; onTouchEvent passes 0. A new
        // runnable replaces the field each time, so removeLongPressCallback cancels only the
        // latest one.
        handler.postDelayed(checkForLongPress, (ViewConfiguration.getLongPressTimeout() - delayOffset).toLong())
    }

    fun removeLongPressCallback() {
        handler.removeCallbacks(checkForLongPress)
    }

    inner class CheckForLongPress : Runnable {
        override fun run() {
            logger.debug("CheckForLongPress run mLastMotionX=$lastMotionX mLastMotionY=$lastMotionY")
            val x = lastMotionX
            val y = lastMotionY
            if (performLongClick(x, y)) {
                longPressFired = true
            }
        }
    }

    /**
     * Initial instance, so removeCallbacks has a target even before the first ACTION_DOWN.
     */
    private var checkForLongPress: CheckForLongPress = CheckForLongPress()

    fun getSelectedText(): String? = textExtractionDrawHelper.selectedText

    fun applyOcrResult(
        ocrResult: OcrResult?,
        barcodeList: List<*>?,
        bitmap: Bitmap
    ) {
        ocrResult?.let {
            textExtractionDrawHelper.setBitmap(bitmap)
            textExtractionDrawHelper.setBitmapRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()))
            getTextExtractionHolder().drawHelper?.setResultShown(false)
            textExtractionDrawHelper.setOcrResult(ocrResult)
            helperReady = true
            logger.debug("set textExtractionDrawHelper done")
        } ?: logger.debug("set textExtractionDrawHelper failed")
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        logger.debug("onTouchEvent event=$event")
        val action = event.action
        val actionType = action and MotionEvent.ACTION_MASK
        when(actionType) {
            MotionEvent.ACTION_DOWN -> {
                lastMotionX = event.x
                lastMotionY = event.y
                longPressFired = false
                hasMoved = false
                postCheckForLongClick(0)
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // After a long press has fired, the release does not also count as a tap.
                if (!longPressFired) {
                    removeLongPressCallback()
                    if (!hasMoved) {
                        // false marks a tap; performLongClick passes true for a long press.
                        val result = textExtractionDrawHelper.selectText(event.x, event.y,false)
                        logger.info("EagleEye result of click, isSelected = $result")
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val y = event.y
                // If the user moves past touch slop, we don't want to do a tap/long-press
                val xDiff: Int = Math.abs((lastMotionX - x).toInt())
                val yDiff: Int = Math.abs((lastMotionY - y).toInt())
                val tooMuchMoved = (xDiff >= touchSlop || yDiff >= touchSlop)
                if (tooMuchMoved && !longPressFired) {
                    logger.debug("ACTION_MOVE removeLongPressCallback")
                    removeLongPressCallback()
                    hasMoved = true
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                logger.debug("ACTION_POINTER_DOWN removeLongPressCallback")
                removeLongPressCallback()
            }
        }
        // Every event is forwarded to the helper after local handling, including those that
        // cancelled the long press.
        textExtractionDrawHelper.handleTouchEvent(event)
        // Called on every event but only acts on ACTION_UP, so a CANCEL inserts nothing.
        insertSelectedText(action)
        // Returning true keeps the view receiving the rest of the gesture.
        return true
    }

    fun resetResultText() {
        resultText = ""
    }

    override fun performLongClick(x: Float, y: Float) : Boolean {
        if (helperReady) {
            val result = textExtractionDrawHelper.selectText(x, y, true)
            logger.info("EagleEye result of long click, isSelected =  $result")
        }
        // Always returns true, so the runnable marks the long press as fired even when helperReady
        // is false and nothing was selected.
        return true
    }
}
