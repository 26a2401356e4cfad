package com.samsung.android.honeyboard.common.aiwriter.data

/** What a prompt is built from: the text, its language, the writing style and the wanted tone. */
data class PromptParam(
    val text: String,
    val language: String,
    val style: String,
    val tone: String = "",
    val extraInstructions: String? = null,
    val translate: Boolean = false
)
