package com.samsung.android.honeyboard.icecone.ocr.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.samsung.android.app.sdk.deepsky.visiontext.Recognizer
import com.samsung.android.app.sdk.deepsky.visiontext.VisionTextImpl
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult
import com.samsung.android.honeyboard.icecone.ocr.draw.VisionTextDrawHelper
import java.util.concurrent.Executors

/**
 * Holds the panel's text library: one draw helper and, where the device supports recognition,
 * one text engine. The library refuses calls on the main thread, so they run on the holder's own
 * worker, and the caller waits for the answer.
 */
class VisionTextHolder(private val context: Context) {
    val visionText = VisionTextImpl(context)
    private val worker = Executors.newSingleThreadExecutor()
    private var drawHelper: VisionTextDrawHelper? = null
    private var engine: OnDeviceTextEngine? = null

    fun <T> onWorker(block: () -> T): T = worker.submit(block).get()

    fun getDrawHelper(): VisionTextDrawHelper? {
        return drawHelper ?: VisionTextDrawHelper(visionText.getVisionTextDrawHelper(context)).also { drawHelper = it }
    }

    /** Null where the device has no recognizer. */
    fun getOnDeviceTextEngine(): OnDeviceTextEngine? {
        engine?.let { return it }
        if (!onWorker { visionText.isSupported() }) {
            return null
        }
        return OnDeviceTextEngine(onWorker { visionText.getRecognizer().apply { initialize(0) } }).also { engine = it }
    }

    /** Closes the recognizer; the next engine asked for starts a new one. */
    fun release() {
        engine?.let { e -> onWorker { e.recognizer.release() } }
        engine = null
    }

    inner class OnDeviceTextEngine(val recognizer: Recognizer) {
        fun hasText(bitmap: Bitmap, validRect: Rect): Boolean = onWorker { recognizer.detectText(bitmap, validRect) }

        fun recognize(bitmap: Bitmap, validRect: Rect): OcrResult? = onWorker { recognizer.extractText(bitmap, validRect) }
    }
}
