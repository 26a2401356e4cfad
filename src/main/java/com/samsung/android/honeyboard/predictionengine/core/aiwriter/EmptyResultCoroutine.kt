/*
 * Wraps the given text unchanged in a result, making no request.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import aiwriter.AiWriterResult

class EmptyResultCoroutine(private val text: String) {
    suspend fun empty(): AiWriterResult = AiWriterResult(text)
}
