/*
 * Gson-serializable message pairing a language id with an action string; @Keep keeps the class and
 * its fields through code shrinking.
 */
package com.samsung.android.honeyboard.galaxywearable.common.msg

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class DownloadLanguageJs(
    @SerializedName("languageId")
    val languageId: String,
    @SerializedName("action")
    val action: String
)
