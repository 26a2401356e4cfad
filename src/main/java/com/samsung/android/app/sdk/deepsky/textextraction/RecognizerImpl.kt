/*
 * Wraps an OCR object that is held in one nullable field. initialize creates it once for a
 * language, detectText and both extractText calls use it, and release closes it and clears the
 * field so initialize can run again. Every public call first throws if it is on the main thread,
 * and the calls that use the field throw if it is empty. Calls bound to a rect crop the bitmap
 * first, and extraction hands the rect on to OcrResultConverter.
 */
package com.samsung.android.app.sdk.deepsky.textextraction

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Looper
import com.samsung.android.app.sdk.deepsky.textextraction.logger.LibLogger
import com.samsung.android.app.sdk.deepsky.textextraction.ocrwrapper.OcrResultConverter
import com.samsung.android.app.sdk.deepsky.textextraction.ocrwrapper.TextExtractionOCRLanguage
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.sdk.ocr.OCRResult
import zl0.k_2
import zl0.l_2

/**
 * The recognizer over the device's OCR engine, as in the vision text generation: every call
 * refuses the main thread, and all but initialize and release need an initialized engine.
 */
class RecognizerImpl(private val context: Context) : Recognizer {
    companion object {
        const val TAG = "RecognizerImpl"
    }

    /**
     * Null before initialize and after release, and initialize refuses to replace a non-null
     * value.
     */
    private var recognizer: l_2? = null

    private fun checkThread() {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            throw IllegalStateException("Should be called on worker thread")
        }
    }

    private fun checkIfRecognizerValid(): l_2 =
        recognizer ?: throw IllegalStateException("Recognizer is not initialized")

    override fun initialize(language: Int) {
        LibLogger.i(TAG, "init language = $language")
        // Runs after the log line, so a call on the main thread is still logged before it throws.
        checkThread()
        if (recognizer != null) {
            throw IllegalStateException("Already initialized")
        }
        recognizer = l_2(context, k_2.OCR_ALL, TextExtractionOCRLanguage.getByValue(language).getConvertedId())
    }

    override fun detectText(bitmap: Bitmap, validRect: Rect): Boolean {
        checkThread()
        return checkIfRecognizerValid().a(crop(bitmap, validRect))
    }

    override fun extractText(bitmap: Bitmap): OcrResult {
        checkThread()
        // The whole-bitmap rect has left and top 0, so a 640x480 bitmap gives (0,0,640,480) and no
        // offset applies.
        return extract(bitmap, Rect(0, 0, bitmap.width, bitmap.height))
    }

    override fun extractText(bitmap: Bitmap, validRect: Rect): OcrResult {
        checkThread()
        // The rect must lie inside the bitmap or createBitmap throws. For example, rect
        // (100,50,300,150) yields a 200x100 crop, and the same rect is passed on.
        return extract(crop(bitmap, validRect), validRect)
    }

    override fun release() {
        checkThread()
        // Calling release twice, or before initialize, just leaves the field null.
        recognizer?.close()
        recognizer = null
    }

    private fun crop(bitmap: Bitmap, rect: Rect): Bitmap =
        Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())

    /** The engine's coordinates are moved by the rect's left/top into the whole bitmap's. */
    private fun extract(bitmap: Bitmap, rect: Rect): OcrResult {
        val result = OCRResult()
        return if (checkIfRecognizerValid().b(bitmap, result)) {
            OcrResultConverter.convertOCRResultToOcrResult(context, result, rect)
        } else {
            // When b returns false, an empty list is returned instead of throwing.
            OcrResult(listOf())
        }
    }
}
