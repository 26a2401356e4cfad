/*
 * Holds one prediction from the response: the generated content, its safety attributes and its
 * citation block, mapped from JSON by their serialized names. Every field has an empty default, so
 * a prediction can be built with no arguments.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter.vertexrest

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.samsung.android.honeyboard.predictionengine.core.aiwriter.safetyfilter.SafetyAttributes

@Keep
data class TextPrediction(
    @SerializedName("content")
    val content: String = "",
    @SerializedName("safetyAttributes")
    val safetyAttributes: SafetyAttributes = SafetyAttributes(),
    @SerializedName("citationMetadata")
    val citationMetadata: CitationMetadata = CitationMetadata()
)
