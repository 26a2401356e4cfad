package com.samsung.android.app.sdk.deepsky.textextraction.entity

import android.graphics.Point
import android.graphics.Rect

/** One entity found in the recognised text, with where it stands in the image. */
data class EntityItem(
    val entityType: EntityType,
    val entityValue: String,
    val boundingRect: Rect,
    val polygon: List<Point>,
    val underline: List<Underline>,
    val label: Int,
    val score: Float
) {
    val type: EntityType get() = entityType
    val text: String get() = entityValue
    val rect: Rect get() = boundingRect
    val poly: List<Point> get() = polygon
    val underlines: List<Underline> get() = underline
}
