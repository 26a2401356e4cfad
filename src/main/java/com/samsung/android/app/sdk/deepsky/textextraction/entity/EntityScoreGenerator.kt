package com.samsung.android.app.sdk.deepsky.textextraction.entity

import android.graphics.Rect

/**
 * Scores an entity by how much of it lies inside the image: 1 when it is wholly inside (or no
 * image rect is given), less for an entity cut by the image's edge.
 */
internal class EntityScoreGenerator {
    fun measureEntityScore(value: String, type: EntityType, entityRect: Rect, imageRect: Rect?): Float {
        if (imageRect == null || entityRect.isEmpty) {
            return 1f
        }
        val inside = Rect(entityRect)
        if (!inside.intersect(imageRect)) {
            return 0f
        }
        return (inside.width() * inside.height()).toFloat() / (entityRect.width() * entityRect.height())
    }
}
