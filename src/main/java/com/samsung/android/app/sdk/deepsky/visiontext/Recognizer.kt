package com.samsung.android.app.sdk.deepsky.visiontext

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect

import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.VisionOCRLanguage

/**
 * Detects and extracts text information from images.
 */
interface Recognizer{
    /**
     * Detects text from an image.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @return True if text is detected. False otherwise.
     */
    fun detectText(bitmap: Bitmap): Boolean

    /**
     * Detects text from an image by using the given recognizer.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @return True if text is detected. False otherwise.
     */
    fun hasText(bitmap: Bitmap): Boolean

    /**
     * Extracts text from an image.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @return The extracted text information.
     */
    fun extractText(bitmap: Bitmap): OcrResult

    /**
     * Detects text from an image by using Recognizer API.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @param validRect A [Rect] that specifies the valid text region.
     * @return True if text is detected. False otherwise.
     */
    fun detectText(bitmap: Bitmap, validRect: Rect): Boolean

    /**
     * Detects text from an image by using Recognizer API.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @param validRect A [Rect] that specifies the valid text region.
     * @return True if text is detected. False otherwise.
     */
    fun hasText(bitmap: Bitmap, validRect: Rect): Boolean

    /**
     * Extracts text from an image.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @param validRect A [Rect] that specifies the valid text region.
     * @return The extracted text information
     */
    fun extractText(bitmap: Bitmap, validRect: Rect): OcrResult

    /**
     * Extracts text from an image at a point using the given recognizer.
     *
     * @param bitmap A source bitmap to be used as the input data. Must not be null.
     * @param point A position of the input data where OCR is performed.
     * @param isSurroundingBlockAllowed True to allow the adjacent text information to the one at the [point] is to be detected.
     * @return The extracted text information.
     */
    fun extractTextAt(bitmap: Bitmap, point: Point, isSurroundingBlockAllowed: Boolean): OcrResult

    /**
     * Detects an OCR block placed at a point using the given recognizer.
     *
     * @param bitmap A source bitmap to be used as the input data. Must not be null.
     * @param points The [Point]s of points and screen resolution
     *               of an area which this function can get text from.
     * @return True if a text block is detected. False otherwise.
     */
    fun detectBlock(bitmap: Bitmap, points: Array<Point>): Boolean

    /**
     * Initializes the recognizer.
     *
     * @param language VisionOCRLanguage type
     */
    fun initialize(language: Int = VisionOCRLanguage.All.id)

    /**
     * Closes the recognizer set up by [initialize] and drops it. Calling this again, or before
     * initialize, does nothing. After release, every detect and extract call throws
     * IllegalStateException until initialize is called again, which may then take a different
     * language. Like every other method here, it must be called off the main thread, or it throws
     * IllegalStateException.
     */
    fun release()
}
