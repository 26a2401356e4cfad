/*
 * Forwards the Context to the manager's engine release call and returns its result.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import android.content.Context

internal class ReleaseContext(private val manager: AiWriterManagerImpl) {

    suspend operator fun invoke(context: Context) = manager.engine.release(context)
}
