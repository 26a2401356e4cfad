package com.samsung.android.honeyboard.galaxywearable.common.msg

import S1.b_2

import androidx.annotation.Keep

/**
 * The annotation key is status, while the Kotlin property is named action.
 */
@Keep
data class DownloadingLanguageStatusJs(
    @b_2("languageId")
    val languageId: String,
    @b_2("status")
    val action: String
)
