/*
 * Maps the current editor's input type to one entity type, then narrows an OCR result to that type
 * through the holder's worker thread. With no editor info, or in an editor matching none of the
 * types, the result passes through unchanged.
 */
package com.samsung.android.honeyboard.icecone.eagleeye.entity

import android.text.InputType
import com.samsung.android.app.sdk.deepsky.textextraction.entity.EntityType
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.honeyboard.icecone.eagleeye.holder.TextExtractionHolder
import com.samsung.android.honeyboard.icecone.ocr.EagleEyeManager

/**
 * In a phone-number, e-mail or web-address editor only that kind of entity is worth inserting:
 * there the recognised text keeps just the editor's entity type.
 */
class ExtractEntityHelper(
    private val eagleEyeManager: EagleEyeManager,
    private val holder: TextExtractionHolder
) {
    /**
     * The phone class gives PHONE whatever its variation, and other non-text classes give null;
     * the text class picks EMAIL or URL by variation, so TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_URI
     * (0x11) gives URL.
     */
    private fun editorEntityType(): EntityType? {
        val inputType = eagleEyeManager.editorInfo?.inputType ?: return null
        val variation = inputType and InputType.TYPE_MASK_VARIATION
        return when {
            inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_PHONE -> EntityType.PHONE
            inputType and InputType.TYPE_MASK_CLASS != InputType.TYPE_CLASS_TEXT -> null
            variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS -> EntityType.EMAIL
            variation == InputType.TYPE_TEXT_VARIATION_URI -> EntityType.URL
            else -> null
        }
    }

    fun isSpecificEditor(): Boolean = editorEntityType() != null

    /**
     * Also false when the result holds no entities, even in a specific editor.
     */
    fun hasEntity(result: OcrResult): Boolean = isSpecificEditor() && result.entityInfoList.isNotEmpty()

    fun extractEntity(result: OcrResult): OcrResult {
        val type = editorEntityType() ?: return result
        // The calling thread blocks until the worker returns the library's narrowed result.
        return holder.onWorker { holder.textExtraction.extractEntity(result, listOf(type)) }
    }
}
