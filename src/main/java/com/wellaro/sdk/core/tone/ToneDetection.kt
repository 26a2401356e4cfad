/*
 * Parses a JSON tone payload with Gson into a Tone and passes it to a CapiListener, unless the
 * session-wide ignore flag in the companion is set. The companion's ignoreToneForSession sets that
 * flag and resetSession clears it, for every instance. When action is non-null, each emotion's
 * string confidence is summed and mapped to a 1–5 score. Any parse or number failure is swallowed,
 * and the listener is then not called.
 */
package com.wellaro.sdk.core.tone

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.wellaro.sdk.core.icore.CapiListener
import com.wellaro.sdk.core.tone.models.Emotion
import com.wellaro.sdk.core.tone.models.Tone

class ToneDetection {
    private val gson: Gson by lazy { GsonBuilder().create() }
    private val TAG: String = ToneDetection::class.java.simpleName

    fun setTone(json: String, listener: CapiListener) {
        if (!ignore) {
            try {
                val tone = parseJson(json)
                listener.toneDetected(tone)
            } catch (e: Exception) {
                // malformed tone payloads are ignored
            }
        }
    }

    private fun parseJson(json: String): Tone {
        val tone = gson.fromJson(json, Tone::class.java)
        // Scores are only computed when action is present; otherwise calculatedConfidence is left
        // as Gson produced it.
        when (tone.action) {
            null -> {
            }
            else -> {
                calculateConfidence(tone.emotions)
            }
        }
        return tone
    }

    private fun calculateConfidence(emotions: List<Emotion>) {
        var conf = 0.0
        for (emotion in emotions) {
            conf += emotion.confidence.toDouble()
        }

        for (emotion in emotions) {
            emotion.calculatedConfidence = getCalculatedConfidence(emotion.confidence.toDouble(), conf)
        }
    }

    private fun getCalculatedConfidence(confidence: Double, totalIntensity: Double): Int {
        return when {
            confidence < 0.2 -> 1
            confidence < 0.4 -> 2
            confidence < 0.6 -> 3
            // Only confidences of 0.6 or more reach this share check: 0.7 against a 1.0 total
            // gives 0.7, so 5, while against a 2.0 total it gives 0.35, so 4.
            confidence / totalIntensity > 0.5 -> 5
            else -> 4
        }
    }

    companion object {
        private var ignore = false

        fun ignoreToneForSession() {
            ignore = true
        }

        fun resetSession() {
            ignore = false
        }

        // in case you need to get only top emotion
        fun getTopEmotion(tone: Tone): Emotion? {
            if (tone.emotions.isNotEmpty()) {
                // confidence is a String, so this sort is lexicographic; reversed puts the largest
                // first.
                val arr = tone.emotions.sortedBy { it.confidence }.reversed()
                return arr[0]
            }
            return null
        }
    }
}
