/*
 * Models one selectable OCR word with its polygon, bounding rect, text and enabled and selected
 * flags. Disabling clears the selection, and selecting is ignored while disabled. The outline path
 * and rect are built once from poly in init.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import kotlin.math.max
import kotlin.math.min

class SelectableWord(
    private val lineIndex: Int,
    private val wordIndex: Int,
    val entityIndex: Int,
    wordData: String,
    val poly: Array<Point>,
    val isVertical: Boolean,
    isSelected: Boolean
) {
    private val paintSelected: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rect: Rect
    var isEnabled = true
        private set
    /**
     * It has no getter; outside code reads it only through isEnabledAndSelected.
     */
    private var isSelected: Boolean
    var wordData: String = wordData
        private set

    /**
     * Appended text leaves poly, path and rect unchanged.
     */
    fun addWordData(data: String) {
        wordData += data
    }

    fun isEnabledAndSelected(): Boolean {
        return isEnabled && isSelected
    }

    fun setWordEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
        if (!isEnabled) {
            isSelected = false
        }
    }

    fun setWordSelected(isSelected: Boolean) {
        if (isEnabled) {
            this.isSelected = isSelected
        }
    }

    init {
        paintSelected.style = Paint.Style.FILL
        paintSelected.color = Color.argb(102, 102, 179, 255)

        // poly needs at least four points, or the indexing throws.
        path.moveTo(poly[0].x.toFloat(), poly[0].y.toFloat())
        path.lineTo(poly[1].x.toFloat(), poly[1].y.toFloat())
        path.lineTo(poly[2].x.toFloat(), poly[2].y.toFloat())
        path.lineTo(poly[3].x.toFloat(), poly[3].y.toFloat())

        // Bounding box of the polygon
        var left = 50000
        // As in SelectableChar, the start values stay when no point passes them: if every y is
        // above 50000, top stays 50000.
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

        // This is set after the path and rect and skips the isEnabled check, but isEnabled is
        // always true during construction.
        this.isSelected = isSelected
    }
}
