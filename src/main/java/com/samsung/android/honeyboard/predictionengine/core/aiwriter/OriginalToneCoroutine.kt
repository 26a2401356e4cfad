/*
 * Returns a result for any tone, skipping the repository only when the tone is "Original" and the
 * manager reports source and target text unchanged. In that case the fallback text is returned as
 * is.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import android.content.Context
import aiwriter.AiWriterResult
import com.samsung.android.honeyboard.common.aiwriter.data.PromptParam

class OriginalToneCoroutine(
    private val tone: String,
    private val impl: AiWriterManagerImpl,
    private val sourceText: String,
    private val targetText: String,
    private val fallbackText: String,
    private val context: Context,
    private val param: PromptParam
) {
    suspend fun tone(): AiWriterResult =
        if (tone == "Original" && impl.isUnchanged(sourceText, targetText)) {
            AiWriterResult(fallbackText)
        } else {
            impl.repository.request(context, impl.promptProvider.get(tone).invoke(param), param)
        }
}
