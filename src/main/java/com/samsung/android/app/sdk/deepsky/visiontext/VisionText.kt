package com.samsung.android.app.sdk.deepsky.visiontext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect

import com.samsung.android.app.sdk.deepsky.visiontext.entity.EntityExtractionResult
import com.samsung.android.app.sdk.deepsky.visiontext.entity.EntityType
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.VisionOCRLanguage
import com.samsung.android.sdk.ocr.m

/**
 * Every detect, extract, entity and detectBlock call must run off the main thread, or it throws
 * IllegalStateException. isSupported, getRecognizer and getVisionTextDrawHelper have no such
 * check. Overloads without a language leave the choice to the wrapper's default. Each
 * getRecognizer call returns a new, uninitialized [Recognizer], which the caller must initialize
 * before use and release when done; its language is fixed by initialize. Passing an empty list to
 * the list form of extractEntity extracts PHONE and EMAIL. Each getVisionTextDrawHelper call
 * builds a new helper bound to the context passed in.
 */
interface VisionText {
    /**
     * Detects text from an image.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @param language A [Int]. VisionOCRLanguage type
     * @return True if text is detected. False otherwise.
     */
    fun detectVisionText(bitmap: Bitmap, language: Int): Boolean

    /**
     * Extracts text from an image.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @param language A [Int]. VisionOCRLanguage type.
     * @return An [OcrResult] of the extracted text
     */
    fun extractVisionText(bitmap: Bitmap, language: Int): OcrResult

    /**
     * Detects text from an image.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @return True if text is detected. False otherwise.
     */
    fun detectVisionText(bitmap: Bitmap): Boolean

    /**
     * Extracts text from an image.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @return An [OcrResult] of the extracted text
     */
    fun extractVisionText(bitmap: Bitmap): OcrResult

    /**
     * Detects text from an image within the given valid ROI (Region of Interest).
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @param validRect A [Rect] that specifies the valid text region.
     * @return True if text is detected. False otherwise.
     */
    fun detectVisionText(bitmap: Bitmap, validRect: Rect): Boolean

    /**
     * Detects text from an image within the given valid ROI (Region of Interest) with the given language.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @param language A [Int]. VisionOCRLanguage type.
     * @param validRect A [Rect] that specifies the valid text region.
     * @return True if text is detected. False otherwise.
     */
    fun detectVisionText(bitmap: Bitmap, language: Int, validRect: Rect): Boolean

    /**
     * Extracts text from an image within the given valid ROI (Region of Interest)
     * with the given language.
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @param language A [Int]. VisionOCRLanguage type
     * @param validRect A [Rect] that specifies the valid text region.
     * @return An [OcrResult] of the extracted text
     */
    fun extractVisionText(bitmap: Bitmap, language: Int, validRect: Rect): OcrResult

    /**
     * Extracts text from an image within the given valid ROI (Region of Interest).
     *
     * @param bitmap A bitmap to be used as the input data. Must not be null.
     * @param validRect A [Rect] that specifies the valid text region.
     * @return An [OcrResult] of the extracted text
     */
    fun extractVisionText(bitmap: Bitmap, validRect: Rect): OcrResult

    /**
     * Extracts entity from the given OCR result.
     *
     * @param ocrResult An [OcrResult] to extract from
     * @param entityType A [EntityType] to extract.
     * @return An [EntityExtractionResult] of the extracted entity
     */
    fun extractEntity(ocrResult: OcrResult, entityType: EntityType): EntityExtractionResult

    /**
     * Extracts multiple entities from the given OCR result.
     *
     * @param ocrResult An [OcrResult] to extract from
     * @param entityTypes A [List] which contains [EntityType]s to extract.
     * @return An [OcrResult] with the extracted entity information
     */
    fun extractEntity(ocrResult: OcrResult, entityTypes: List<EntityType>): OcrResult

    /**
     * Returns a [Recognizer] for extracting text from images.
     *
     * @return A [Recognizer].
     */
    fun getRecognizer(): Recognizer

    /**
     * Returns a [VisionTextDrawHelper] for vision text selection
     *
     * @return A [VisionTextDrawHelper] that can be used to detect, extract, and draw vision text information.
     */
    fun getVisionTextDrawHelper(context: Context): VisionTextDrawHelper

    /**
     * Detects an OCR block placed at a point.
     *
     * @param bitmap A source bitmap to be used as the input data. Must not be null.
     * @param points The [Point]s of points and screen resolution
     *               of an area which this function can get text from.
     * @param language A [Int]. VisionOCRLanguage
     * @param ocrType A [m]. m type
     * @return True if a text block is detected. False otherwise.
     */
    fun detectBlock(bitmap: Bitmap, points: Array<Point>, language: Int = VisionOCRLanguage.All.id, ocrType: m = m.OCR_ALL): Boolean

    /**
     * Query if the requested type is supported in this device.
     *
     * @param ocrType An m type.
     *
     * @return True if the requested type is available.
     */
    fun isSupported(ocrType: m = m.OCR_ALL): Boolean
}
