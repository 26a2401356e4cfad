/*
 * Picks PHONE or EMAIL from the editor's input type and narrows a vision-text OCR result to it,
 * running the library call on VisionTextHolder's worker. Unlike the text-extraction version, a
 * web-address editor gets no narrowing here.
 */
package com.samsung.android.honeyboard.icecone.ocr.entity

import android.text.InputType
import com.samsung.android.app.sdk.deepsky.visiontext.entity.EntityType
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult
import com.samsung.android.honeyboard.icecone.ocr.EagleEyeManager
import com.samsung.android.honeyboard.icecone.ocr.holder.VisionTextHolder

/**
 * In a phone-number or e-mail editor only that kind of entity is worth inserting: there the
 * recognised text keeps just the editor's entity type.
 */
class ExtractEntityHelper(
    private val eagleEyeManager: EagleEyeManager,
    private val visionTextHolder: VisionTextHolder
) {
    /**
     * Only the phone class, or the text class with the e-mail variation, matches; for example,
     * TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS (0x21) gives EMAIL, while a URI editor
     * gives null.
     */
    private fun editorEntityType(): EntityType? {
        val inputType = eagleEyeManager.editorInfo?.inputType ?: return null
        return when {
            inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_PHONE -> EntityType.PHONE
            inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_TEXT &&
                inputType and InputType.TYPE_MASK_VARIATION == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS -> EntityType.EMAIL
            else -> null
        }
    }

    fun isEntityExtractionEnabled(): Boolean = editorEntityType() != null

    /**
     * False when the result holds no entities, even in a phone or e-mail editor.
     */
    fun hasEntity(result: OcrResult): Boolean = isEntityExtractionEnabled() && result.entityInfoList.isNotEmpty()

    fun extractEntity(result: OcrResult): OcrResult {
        val type = editorEntityType() ?: return result
        // The caller blocks until the worker returns the narrowed result.
        return visionTextHolder.onWorker { visionTextHolder.visionText.extractEntity(result, listOf(type)) }
    }
}
