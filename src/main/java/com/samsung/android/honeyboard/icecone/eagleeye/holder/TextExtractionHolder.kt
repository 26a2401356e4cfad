package com.samsung.android.honeyboard.icecone.eagleeye.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.samsung.android.app.sdk.deepsky.textextraction.Recognizer
import com.samsung.android.app.sdk.deepsky.textextraction.TextExtractionImpl
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.honeyboard.icecone.eagleeye.drawing.TextExtractionDrawHelper
import java.util.concurrent.Executors

/**
 * Holds the panel's text extraction library: one draw helper and, where the device supports
 * recognition, one text detector. The library refuses calls on the main thread, so they run on
 * the holder's own worker, and the caller waits for the answer.
 */
class TextExtractionHolder(private val context: Context) {
    val textExtraction = TextExtractionImpl(context)
    private val worker = Executors.newSingleThreadExecutor()

    fun <T> onWorker(block: () -> T): T = worker.submit(block).get()

    val drawHelper: TextExtractionDrawHelper? by lazy {
        TextExtractionDrawHelper(textExtraction.getTextExtractionDrawHelper(context))
    }

    /** Null where the device has no recognizer. */
    val textDetector: TextDetector? by lazy {
        if (onWorker { textExtraction.isSupported() }) {
            TextDetector(onWorker { textExtraction.getRecognizer().apply { initialize(0) } })
        } else null
    }

    /** Without a rect the whole bitmap is read. */
    inner class TextDetector(private val recognizer: Recognizer) {
        fun hasText(bitmap: Bitmap, validRect: Rect?): Boolean =
            onWorker { recognizer.detectText(bitmap, validRect ?: Rect(0, 0, bitmap.width, bitmap.height)) }

        fun detectText(bitmap: Bitmap, validRect: Rect?): OcrResult? =
            onWorker { if (validRect == null) recognizer.extractText(bitmap) else recognizer.extractText(bitmap, validRect) }
    }
}
