/*
 * Loads a result for the text from the repository and returns it typed as Any, so callers must
 * cast it.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import android.content.Context

class RewriteCoroutine(
    private val impl: AiWriterManagerImpl,
    private val context: Context,
    private val text: String
) {
    suspend fun rewrite(): Any = impl.repository.load(context, text)
}
