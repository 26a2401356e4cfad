package com.samsung.android.honeyboard.base.sa

/** One backspace record of the usage statistics, kept as JSON in preferences. */
class BackspaceInfo(
    val dateTime: String,
    val appName: String,
    val requestReason: String,
    val preText: String,
    val afterText: String,
    val backspaceCount: Long,
    val a12Timer: Long,
    val keyboardType: String,
    val language: String,
    val activeOption: String,
    val candidateState: String,
    val keyboardState: String,
    val displayMode: String,
    val screenState: String,
    val deviceType: String
)
