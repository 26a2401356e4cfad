/*
 * Entry point that hands out recognizers, reports OCR support, tags entities in an existing
 * OcrResult and creates draw helpers. Recognizers come back uninitialized, and the caller owns
 * their initialize and release calls on a worker thread.
 */
package com.samsung.android.app.sdk.deepsky.visiontext

import android.content.Context
import android.os.Looper
import com.samsung.android.app.sdk.deepsky.logger.LibLogger
import com.samsung.android.app.sdk.deepsky.visiontext.entity.EntityType
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResultConverter
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrWrapper
import com.samsung.android.app.sdk.deepsky.visiontext.selectionui.VisionTextDrawHelperImpl

class VisionTextImpl(private val context: Context) : VisionText {
    companion object {
        const val TAG = "VisionTextImpl"
    }

    private fun checkThread() {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            throw IllegalStateException("Should be called on worker thread")
        }
    }

    /**
     * Each call builds a new, uninitialized RecognizerImpl; nothing is cached or shared between
     * calls.
     */
    override fun getRecognizer(): Recognizer {
        val instance = RecognizerImpl(context)
         LibLogger.d("DeepSkyStar", "RecognizerImpl object -->" + instance);
        return instance
    }

    fun isSupported(): Boolean {
        val supported = OcrWrapper.isSupported(context)
        LibLogger.i(TAG, "isSupported $supported")
        return supported
    }

    override fun extractEntity(ocrResult: OcrResult, entityTypes: List<EntityType>): OcrResult {
        LibLogger.i(TAG, "extractEntity, types: ${entityTypes.joinToString(",")}}")
        // Throws on the main thread, like the recognizer methods.
        checkThread()

        // An empty entityTypes list falls back to phone and email detection.
        return OcrResultConverter.createOcrResultWithEntityInfo(
            context, ocrResult, entityTypes.ifEmpty { listOf(EntityType.PHONE, EntityType.EMAIL) },
            null
        )
    }

    /**
     * Uses the context argument, which shadows the one held by this class.
     */
    override fun getVisionTextDrawHelper(context: Context): VisionTextDrawHelper {
        return VisionTextDrawHelperImpl(context)
    }


}
