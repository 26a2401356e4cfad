/*
 * Holds entity items with a language tag; languageTags returns languageTag unchanged.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.entity

data class EntityExtractionResult(
    private val id: String,
    val items: List<EntityItem>,
    val languageTag: String
) {
    val languageTags: String get() = languageTag
}
