/*
 * Rewrites the text in a polite tone when the AI writer is enabled, with the "Polite" key used
 * both in the params and for the prompt builder that the repository request uses.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import android.content.Context
import aiwriter.AiWriterResult
import com.samsung.android.honeyboard.common.aiwriter.data.PromptParam

class PoliteToneCoroutine(
    private val impl: AiWriterManagerImpl,
    private val text: String,
    private val language: String,
    private val style: String,
    private val extraInstructions: String?,
    private val context: Context
) {
    suspend fun tone(): AiWriterResult =
        if (impl.isAiWriterEnabled) {
            val params = PromptParam(text, language, style, tone = "Polite", extraInstructions = extraInstructions)
            impl.repository.request(context, impl.promptProvider.get("Polite").invoke(params), params)
        } else {
            // When the writer is disabled, a default-constructed result is returned and no request
            // is made.
            AiWriterResult()
        }
}
