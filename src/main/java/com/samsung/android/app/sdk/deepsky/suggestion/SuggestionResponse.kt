/*
 * Exposes one SuggestionItem through a single read-only property.
 */
package com.samsung.android.app.sdk.deepsky.suggestion

import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionItem

interface SuggestionResponse {
    val suggestionItem: SuggestionItem
}
