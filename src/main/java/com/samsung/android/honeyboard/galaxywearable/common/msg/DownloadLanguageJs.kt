package com.samsung.android.honeyboard.galaxywearable.common.msg

import S1.b_2

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its fields.
 */
@Keep
data class DownloadLanguageJs(
    @b_2("languageId")
    val languageId: String,
    @b_2("action")
    val action: String
)
