/*
 * Builds prompt text. get picks a tone's instruction and returns a function that turns a
 * PromptParam into a prompt, with the instruction or translation line first and the text last.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter

import com.samsung.android.honeyboard.common.aiwriter.data.PromptParam

/**
 * The prompt builder for each tone key. A param with translate set asks for a translation into
 * its language instead of a rewrite.
 */
class PromptProvider {
    private val instructions = mapOf(
        "Casual" to "Rewrite the text in a casual tone.",
        "Polite" to "Rewrite the text in a polite tone.",
        "Professional" to "Rewrite the text in a professional tone.",
        "Social post" to "Rewrite the text as a social media post.",
        "Emojinally" to "Rewrite the text and add fitting emojis.",
        "Original" to "Correct the spelling and grammar of the text."
    )

    fun get(tone: String): (PromptParam) -> String {
        // An unknown tone throws here, before any param is seen, even when the param would ask for
        // a translation.
        val instruction = instructions[tone] ?: throw IllegalArgumentException("No prompt for tone: $tone")
        return { param ->
            buildString {
                // For example, tone "Polite", language "en", empty style, no extras and text "hi"
                // give the polite instruction, then "Language: en", then "Text: hi".
                appendLine(if (param.translate) "Translate the text into ${param.language}." else instruction)
                if (!param.translate) appendLine("Language: ${param.language}")
                if (param.style.isNotEmpty()) appendLine("Style: ${param.style}")
                param.extraInstructions?.takeIf { it.isNotEmpty() }?.let { appendLine("Also: $it") }
                append("Text: ").append(param.text)
            }
        }
    }
}
