/*
 * Models one selectable OCR character with its polygon, an outline path, a bounding rect and
 * enabled and selected flags. The path and rect are built once in init, and drawRect fills the
 * outline with a translucent paint only while both flags are true.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import kotlin.math.max
import kotlin.math.min

class SelectableChar(
    val lineIndex: Int,
    val charIndex: Int,
    private val entityIndex: Int,
    val charData: String,
    val poly: Array<Point>,
    val isVertical: Boolean,
    isSelected: Boolean
) {
    private val paintSelected: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    var isEnabled = true
        private set
    var isSelected: Boolean = isSelected
        private set
    val rect: Rect

    fun drawRect(canvas: Canvas) {
        if (isEnabled && isSelected) {
            canvas.drawPath(path, paintSelected)
        }
    }

    fun isEnabledAndSelected(): Boolean {
        return isEnabled && isSelected
    }

    /**
     * Disabling also clears the selection, and enabling again doesn't restore it.
     */
    fun setCharEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
        if (!isEnabled) {
            isSelected = false
        }
    }

    /**
     * This is ignored while disabled, so a disabled char can never become selected.
     */
    fun setCharSelected(isSelected: Boolean) {
        if (isEnabled) {
            this.isSelected = isSelected
        }
    }

    init {
        paintSelected.style = Paint.Style.FILL
        paintSelected.color = Color.argb(102, 102, 203, 255)

        // poly needs at least four points; only the first four shape the path, while the bounding
        // box below uses them all.
        path.moveTo(poly[0].x.toFloat(), poly[0].y.toFloat())
        path.lineTo(poly[1].x.toFloat(), poly[1].y.toFloat())
        path.lineTo(poly[2].x.toFloat(), poly[2].y.toFloat())
        path.lineTo(poly[3].x.toFloat(), poly[3].y.toFloat())

        // Bounding box of the polygon
        var left = 50000
        // The start values stay when no point passes them: if every x is below -1, right stays -1.
        var right = -1
        var bottom = -1
        var top = 50000
        for (p in poly) {
            left = min(left, p.x)
            right = max(right, p.x)
            top = min(top, p.y)
            bottom = max(bottom, p.y)
        }
        rect = Rect(left, top, right, bottom)
    }
}
