package com.samsung.android.app.sdk.deepsky.textextraction

import android.content.Context
import com.samsung.android.app.sdk.deepsky.textextraction.entity.EntityType
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.TextExtractionDrawHelper

/**
 * An interface that provides the functionality for the text extraction.
 */
interface TextExtraction {
    /**
     * Gets an instance of [TextExtractionDrawHelper].
     *
     * @param context [Context] A context from the client
     * @return [TextExtractionDrawHelper] The instance of TextExtractionDrawHelper that provides the functionality for recognition UI.
     */
    fun getTextExtractionDrawHelper(context: Context): TextExtractionDrawHelper

    /**
     * An instance of a text OCR class.
     */
    fun getRecognizer(): Recognizer

    /**
     * Extracts the requested entities from a [OcrResult].
     *
     * @param ocrResult [OcrResult] A text recognition result from image
     * @param entityTypes [List]<[EntityType]> A list of requesting entity
     * @return [OcrResult] A text with the requesting entity
     */
    fun extractEntity(ocrResult: OcrResult, entityTypes: List<EntityType>): OcrResult
}
