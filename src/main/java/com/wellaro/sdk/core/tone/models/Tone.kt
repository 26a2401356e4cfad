/*
 * Parsed tone payload; a null action skips confidence scoring.
 */
package com.wellaro.sdk.core.tone.models

data class Tone(
        val action: String?,
        val emotions: List<Emotion>,
        val hidden: Boolean
)
