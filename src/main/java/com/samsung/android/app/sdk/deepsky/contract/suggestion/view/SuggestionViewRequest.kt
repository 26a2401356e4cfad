package com.samsung.android.app.sdk.deepsky.contract.suggestion.view

data class SuggestionViewRequest(
    val surfaceHash: Int,
    val itemId: String,
    val viewSpec: SuggestionViewSpec?,
    val maxSuggestionCount: Int,
    val includedDataIdList: List<Int>,
    val excludedDataIdList: List<Int>,
    val surfaceViewInfo: SurfaceViewInfo
)
