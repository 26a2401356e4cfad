/*
 * Pairs a language id with two string arrays and overrides equals and hashCode so the arrays
 * compare by content, not identity.
 */
package com.samsung.android.honeyboard.base.languagewearableitem

import androidx.annotation.Keep

@Keep
data class InputTypeData(val languageId: Int,
                         val localNameList: Array<String>,
                         val inputTypeList: Array<String>) {

    /**
     * A data class compares array properties by reference, so two instances with equal elements
     * would otherwise differ; contentEquals checks the elements in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as InputTypeData

        if (languageId != other.languageId) return false
        if (!localNameList.contentEquals(other.localNameList)) return false
        if (!inputTypeList.contentEquals(other.inputTypeList)) return false

        return true
    }

    /**
     * Mixes the id and both content hashes with multiplier 31, consistent with equals; e.g. id 2
     * gives 31*(31*2+h1)+h2.
     */
    override fun hashCode(): Int {
        var result = languageId
        result = 31 * result + localNameList.contentHashCode()
        result = 31 * result + inputTypeList.contentHashCode()
        return result
    }
}
