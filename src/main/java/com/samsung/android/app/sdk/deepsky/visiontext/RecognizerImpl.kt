/*
 * Wraps one OCR recognizer in a lifecycle. initialize creates it for a language, detectText and
 * extractText run it on a whole bitmap or a cropped region, and release closes it and clears the
 * field so initialize may run again. Every public method throws IllegalStateException on the main
 * thread. Detecting or extracting before initialize also throws IllegalStateException. Failed
 * extraction yields an empty OcrResult rather than an error.
 */
package com.samsung.android.app.sdk.deepsky.visiontext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Looper
import com.samsung.android.app.sdk.deepsky.logger.LibLogger
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResultConverter
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.VisionOCRLanguage
import com.samsung.android.sdk.ocr.OCRResult
import com.samsung.android.sdk.ocr.m
import com.samsung.android.sdk.ocr.n

/**
 * A recognizer passed to the constructor counts as initialized, so calling initialize on such an
 * instance throws.
 */
class RecognizerImpl(private val context: Context, private var recognizer: n? = null) :
    Recognizer {
    companion object {
        const val TAG = "RecognizerImpl"
    }

    private fun checkIfRecognizerValid() {
        if (recognizer == null) {
            throw IllegalStateException("Recognizer is not initialized")
        }
    }

    private fun checkThread() {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            throw IllegalStateException("Should be called on worker thread")
        }
    }

    /**
     * A null recognizer yields false instead of throwing; the public callers check for null first
     * anyway.
     */
    private fun detectTextWithOcrRecognizer(bitmap: Bitmap): Boolean {
        val detectText = recognizer?.a(bitmap) ?: false
        LibLogger.i(TAG, "detectTextWithOcrRecognizer detectText = $detectText")
        return detectText
    }

    private fun extractTextWithOcrRecognizer(
        bitmap: Bitmap,
        rect: Rect = Rect(0, 0, bitmap.width, bitmap.height)
    ): OcrResult {
        val ocrResult = OCRResult()
        // Only a true result is converted; false, or a missing recognizer, returns an empty
        // OcrResult, and the log line runs only on that empty path.
        return if (recognizer?.b(bitmap, ocrResult) == true) {
            OcrResultConverter.convertOCRResultToOcrResult(context, ocrResult, rect);
        } else OcrResult(listOf())
            .also { LibLogger.i(TAG, "extractTextFromRecognizer empty result") }

    }

    /**
     * The rect must lie inside the bitmap with positive width and height, otherwise
     * Bitmap.createBitmap throws IllegalArgumentException.
     */
    private fun getBitmapWithinRect(bitmap: Bitmap, rect: Rect): Bitmap {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
    }

    override fun initialize(language: Int) {
        LibLogger.i(TAG, "init  language = $language")
        checkThread()
        if (recognizer != null) {
            throw IllegalStateException("Already initialized")
        }
        recognizer = n(
            context, m.OCR_ALL, VisionOCRLanguage.getByValue(language).getConvertedId()
        )
    }

    override fun detectText(bitmap: Bitmap, validRect: Rect): Boolean {
        LibLogger.i(TAG, "detectText $bitmap, validRect = $validRect\"")
        checkThread()
        checkIfRecognizerValid()
        return detectTextWithOcrRecognizer(getBitmapWithinRect(bitmap, validRect))
    }

    override fun extractText(bitmap: Bitmap): OcrResult {
        LibLogger.i(TAG, "extractText $bitmap")
        checkThread()
        checkIfRecognizerValid()
        return extractTextWithOcrRecognizer(bitmap)
    }

    override fun extractText(bitmap: Bitmap, validRect: Rect): OcrResult {
        LibLogger.i(TAG, "extractText $bitmap, rect = $validRect")
        checkThread()
        checkIfRecognizerValid()
        // This passes validRect rather than the crop's own bounds, so the converter learns where
        // the crop sits in the source. For validRect (100,50,300,150) the crop is 200x100, yet the
        // converter receives (100,50,300,150), not (0,0,200,100).
        return extractTextWithOcrRecognizer(getBitmapWithinRect(bitmap, validRect), validRect)
    }

    override fun release() {
        checkThread()
        // Releasing twice, or before initialize, does nothing.
        if (recognizer != null) {
            recognizer?.close()
            recognizer = null
        }
    }

}
