/*
 * Runs one translation as an async job in the supplied scope and passes the trimmed result text to
 * onResult. Any failure is logged instead of rethrown, so onResult is skipped on error.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import android.content.Context
import com.samsung.android.honeyboard.common.aiwriter.data.PromptParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class SingleTranslationCoroutine(
    private val scope: CoroutineScope,
    private val text: String,
    private val language: String,
    private val tone: String,
    private val impl: AiWriterManagerImpl,
    private val context: Context,
    private val onResult: (String) -> Unit
) {
    suspend fun translate() {
        // The tone is passed in the third position, where the tone classes pass style, and it is
        // also the prompt key below.
        val params = PromptParam(text, language, tone, translate = true)
        val deferred = scope.async { TranslationRequestCoroutine(impl, context, tone, params).request() }
        try {
            // Awaiting inside try lets exceptions from the async job reach the catch.
            onResult(deferred.await().text.trim())
        } catch (e: Throwable) {
            impl.logger.error(e, "[AiWriter]", "> SingleTranslation - onFailure : " + e.message)
        }
    }
}
