/*
 * Sends one request: the prompt builder keyed by tone turns param into a prompt, and the
 * repository's result comes back directly, with no enabled check or error handling.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import android.content.Context
import aiwriter.AiWriterResult
import com.samsung.android.honeyboard.common.aiwriter.data.PromptParam

class TranslationRequestCoroutine(
    private val impl: AiWriterManagerImpl,
    private val context: Context,
    private val tone: String,
    private val param: PromptParam
) {
    suspend fun request(): AiWriterResult = impl.repository.request(context, impl.promptProvider.get(tone).invoke(param), param)
}
