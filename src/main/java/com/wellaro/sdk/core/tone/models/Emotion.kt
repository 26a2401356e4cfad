/*
 * ToneDetection fills in calculatedConfidence after parsing; confidence is a numeric string.
 */
package com.wellaro.sdk.core.tone.models

data class Emotion(
        val confidence: String,
        var calculatedConfidence: Int,
        val emoji: String,
        val name: String,
        val emojiId: String
)
