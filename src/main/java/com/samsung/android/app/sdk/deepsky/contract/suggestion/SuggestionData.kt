package com.samsung.android.app.sdk.deepsky.contract.suggestion

import android.net.Uri
import android.os.Bundle

/**
 * One suggestion of a SuggestionItem; actionUrl is an intent uri (Intent.URI_INTENT_SCHEME).
 */
data class SuggestionData(
    val id: String,
    val title: String = "",
    val description: String = "",
    val icon: Uri? = null,
    val suggestionFrom: String = "",
    val extras: Bundle? = null,
    val actionUrl: String? = null
)
