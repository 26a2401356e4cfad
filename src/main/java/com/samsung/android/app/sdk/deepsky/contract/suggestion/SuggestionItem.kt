package com.samsung.android.app.sdk.deepsky.contract.suggestion

/**
 * A set of suggestions under one id; an item that is not valid cannot be shown.
 */
data class SuggestionItem(
    val id: String,
    val items: List<SuggestionData>,
    val valid: Boolean = true
)
