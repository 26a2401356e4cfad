/*
 * Holds what SuggestionViewContracts writes into a message and reads back. The surfaceHash is
 * stored once and restored into both this field and surfaceViewInfo.
 */
package com.samsung.android.app.sdk.deepsky.contract.suggestion.view

import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionData

data class SuggestionViewRequest(
    val surfaceHash: Int,
    val itemId: String,
    val suggestions: List<SuggestionData>,
    val viewSpec: SuggestionViewSpec?,
    val maxSuggestionCount: Int,
    val includedDataIdList: List<Int>,
    val excludedDataIdList: List<Int>,
    val surfaceViewInfo: SurfaceViewInfo
)
