/*
 * Gson message carrying a language id and a status, which is read and written as JSON key "status"
 * but held in the property named action.
 */
package com.samsung.android.honeyboard.galaxywearable.common.msg

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class DownloadingLanguageStatusJs(
    @SerializedName("languageId")
    val languageId: String,
    @SerializedName("status")
    val action: String
)
