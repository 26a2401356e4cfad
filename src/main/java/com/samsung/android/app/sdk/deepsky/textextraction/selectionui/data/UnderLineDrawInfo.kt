/*
 * Holds one underline segment copied from OCR underline data and draws it as a straight line onto
 * a canvas with the caller's paint.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult

class UnderLineDrawInfo(
    private val entityLabel: Int,
    private val entityType: String,
    underlineInfo: OcrResult.UnderlineInfo,
) {
    /**
     * Throws if either endpoint is null.
     */
    val start: PointF = underlineInfo.start!!.let { PointF(it) }
    val stop: PointF = underlineInfo.stop!!.let { PointF(it) }

    fun draw(canvas: Canvas, paint: Paint) {
        canvas.drawLine(start.x, start.y, stop.x, stop.y, paint)
    }
}
