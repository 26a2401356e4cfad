/*
 * Holds one detected entity with its text, bounds, outline, underlines, label and score, and gives
 * it value equality over all seven fields. Only code in the same module can construct it.
 */
package com.samsung.android.app.sdk.deepsky.visiontext.entity

import android.graphics.Point
import android.graphics.Rect

class EntityItem
internal constructor(
    val type: EntityType,
    val text: String,
    val rect: Rect,
    val poly: List<Point>,
    val underlines: List<Underline>,
    val label: Int,
    val score: Float
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityItem) return false

        if (type != other.type) return false
        if (text != other.text) return false
        if (rect != other.rect) return false
        if (poly != other.poly) return false
        if (underlines != other.underlines) return false
        if (label != other.label) return false
        // Float equals is used here, not ==, so NaN matches NaN while 0.0f and -0.0f differ.
        if (!score.equals(other.score)) return false

        return true
    }

    // Mixes the same seven fields as equals with factor 31, so equal items hash alike.
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + rect.hashCode()
        result = 31 * result + poly.hashCode()
        result = 31 * result + underlines.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + score.hashCode()
        return result
    }

    override fun toString(): String {
        return "EntityItem(type=$type, text=$text, rect=$rect, poly=$poly, underlines=$underlines, label=$label, score=$score)"
    }
}
