package com.samsung.android.app.sdk.deepsky.textextraction

import android.content.Context
import android.os.Looper
import com.samsung.android.app.sdk.deepsky.textextraction.entity.EntityType
import com.samsung.android.app.sdk.deepsky.textextraction.ocrwrapper.OcrResultConverter
import com.samsung.android.app.sdk.deepsky.textextraction.ocrwrapper.OcrWrapper
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.TextExtractionDrawHelper
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.TextExtractionDrawHelperImpl

/** The text extraction library's entry, as in the vision text generation. */
class TextExtractionImpl(private val context: Context) : TextExtraction {
    fun isSupported(): Boolean = OcrWrapper.isSupported(context)

    override fun getTextExtractionDrawHelper(context: Context): TextExtractionDrawHelper =
        TextExtractionDrawHelperImpl(context)

    /** Each call gives a new recognizer, to be initialized and released off the main thread. */
    override fun getRecognizer(): Recognizer = RecognizerImpl(context)

    /** An empty type list asks for every type. */
    override fun extractEntity(ocrResult: OcrResult, entityTypes: List<EntityType>): OcrResult {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            throw IllegalStateException("Should be called on worker thread")
        }
        return OcrResultConverter.createOcrResultWithEntityInfo(
            context, ocrResult, entityTypes.ifEmpty { EntityType.listOfEntityType() }, null
        )
    }
}
