/*
 * Has the manager's engine prepare a model from dataPath for the Context, returning its result.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import android.content.Context

internal class PrepareModel(private val manager: AiWriterManagerImpl) {

    suspend operator fun invoke(context: Context, dataPath: String) = manager.engine.prepareModel(context, dataPath)
}
