/*
 * Top-level response body holding the list of predictions. The list is empty by default, and
 * VertexAiCreator returns this empty form when a request fails.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter.vertexrest

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TextPredictionResult(
    @SerializedName("predictions")
    val predictions: List<TextPrediction> = listOf()
)
