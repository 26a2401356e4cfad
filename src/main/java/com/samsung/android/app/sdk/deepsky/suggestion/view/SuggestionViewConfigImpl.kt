/*
 * Holds one immutable configuration and exposes each constructor value through the interface
 * getters. Being a data class, its equality, hashCode and copy come from those constructor values,
 * and @Keep stops code shrinking from removing or renaming it.
 */
package com.samsung.android.app.sdk.deepsky.suggestion.view

import android.os.Bundle
import androidx.annotation.Keep
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionItem
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SuggestionViewSpec

@Keep
data class SuggestionViewConfigImpl constructor(
    private val itemParam: SuggestionItem,
    private val viewSpecParam: SuggestionViewSpec,
    private val maxSuggestionCountParam: Int,
    private val enableLocalOnlyParam: Boolean,
    private val extrasParam: Bundle? = null,
    private val includedIdParam: List<Int>? = null,
    private val excludedIdParam: List<Int>? = null,
    private val listMinHeightParam: Int
) : SuggestionViewConfig {

    override val item: SuggestionItem get() = itemParam
    override val viewSpec: SuggestionViewSpec get() = viewSpecParam
    override val maxSuggestionCount: Int get() = maxSuggestionCountParam
    override val extras: Bundle? get() = extrasParam
    override val enableLocalOnly: Boolean get() = enableLocalOnlyParam
    /**
     * A null id list, which build() passes when no ids were set, reads as empty.
     */
    override val includedDataId: List<Int> get() = includedIdParam ?: emptyList()
    override val excludedDataId: List<Int> get() = excludedIdParam ?: emptyList()
    override val listMinHeight: Int get() = listMinHeightParam
}
