/*
 * Pairs a context with the suggestion item that it exposes through SuggestionResponse.
 */
package com.samsung.android.app.sdk.deepsky.suggestion

import android.content.Context
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionItem

class SuggestionResponseImpl(private val context: Context, override val suggestionItem: SuggestionItem) : SuggestionResponse
