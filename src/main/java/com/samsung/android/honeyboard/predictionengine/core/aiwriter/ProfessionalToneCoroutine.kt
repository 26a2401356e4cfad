/*
 * Rewrites the text in a professional tone through the "Professional" prompt builder and the
 * repository. Unlike the other tone classes shown, it makes the request without checking
 * isAiWriterEnabled.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import android.content.Context
import aiwriter.AiWriterResult
import com.samsung.android.honeyboard.common.aiwriter.data.PromptParam

class ProfessionalToneCoroutine(
    private val text: String,
    private val language: String,
    private val style: String,
    private val extraInstructions: String?,
    private val impl: AiWriterManagerImpl,
    private val context: Context
) {
    suspend fun tone(): AiWriterResult {
        val params = PromptParam(text, language, style, tone = "Professional", extraInstructions = extraInstructions)
        return impl.repository.request(context, impl.promptProvider.get("Professional").invoke(params), params)
    }
}
