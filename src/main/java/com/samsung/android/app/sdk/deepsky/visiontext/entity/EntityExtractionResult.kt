/*
 * Groups entity items and language tags; the private id still takes part in data-class equality.
 */
package com.samsung.android.app.sdk.deepsky.visiontext.entity

data class EntityExtractionResult(
    private val id: String,
    val items: List<EntityItem>,
    val languageTags: String
)
