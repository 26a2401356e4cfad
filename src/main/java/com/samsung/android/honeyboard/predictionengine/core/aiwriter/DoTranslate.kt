/*
 * Delegates translation to the manager's engine and logs any failure the engine reports through
 * the callback before passing that Throwable on.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import android.content.Context

internal class DoTranslate(private val manager: AiWriterManagerImpl) {

    suspend operator fun invoke(text: String, srcLang: String, dstLang: String, context: Context, translator: Boolean, onFailure: (Throwable) -> Unit) =
        manager.engine.translate(text, srcLang, dstLang, context, translator) { throwable ->
            manager.logger.error(throwable, "[AiWriter]", "> doTranslate - onFailure : ${throwable.message}")
            // The caller's onFailure runs only after the error has been logged.
            onFailure(throwable)
        }
}
