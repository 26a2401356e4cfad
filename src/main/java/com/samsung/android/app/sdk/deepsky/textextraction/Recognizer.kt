package com.samsung.android.app.sdk.deepsky.textextraction

import android.graphics.Bitmap
import android.graphics.Rect
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult

/**
 * An interface that provides the functionality for the TextExtraction's text recognition.
 */
interface Recognizer {

    /**
     * Extracts the text with region boxes from the image.
     *
     * @param bitmap [Bitmap] Input Image
     * @return [OcrResult] From the input image
     */
    fun extractText(bitmap: Bitmap): OcrResult

    /**
     * Extracts the text from the image.
     *
     * @param bitmap [Bitmap] Input Image
     * @param validRect [Rect] A rectangle area to be detected from the input image
     * @return [OcrResult] From the input image
     */
    fun extractText(bitmap: Bitmap, validRect: Rect): OcrResult

    /**
     * Detects the text from the image.
     *
     * @param bitmap [Bitmap] Input Image
     * @param validRect [Rect] A rectangle area to be detected from the input image
     * @return [Boolean] The detect result from the image
     */
    fun detectText(bitmap: Bitmap, validRect: Rect): Boolean

    /**
     * Initialize the model
     */
    fun initialize(language: Int)

    /**
     * Release the model
     */
    fun release()
}
