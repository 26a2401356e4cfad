package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import aiwriter.AiWriterResult
import android.content.Context
import com.samsung.android.honeyboard.common.aiwriter.data.PromptParam
import com.samsung.android.honeyboard.predictionengine.core.aiwriter.vertexrest.VertexAiCreator
import config.TextPromptsConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends the AI writer's prompts to the Vertex prediction endpoint, off the main thread. */
class AiWriterRepository(private val creator: VertexAiCreator, private val promptProvider: PromptProvider) {

    suspend fun request(context: Context, prompt: String, param: PromptParam): AiWriterResult =
        withContext(Dispatchers.IO) {
            val result = creator.createPrediction(TextPromptsConfig(prompt), null).blockingFirst()
            AiWriterResult(result.predictions.firstOrNull()?.content ?: "")
        }

    /** A rewrite keeps the text's meaning and tone: the "Original" prompt. */
    suspend fun load(context: Context, text: String): AiWriterResult {
        val param = PromptParam(text, "", "", tone = "Original")
        return request(context, promptProvider.get("Original").invoke(param), param)
    }
}
