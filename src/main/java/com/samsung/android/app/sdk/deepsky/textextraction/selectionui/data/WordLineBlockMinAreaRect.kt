/*
 * Builds a four-corner box for one OCR word. The corners are kept in topLeft, topRight,
 * bottomRight, bottomLeft order at indices 0 to 3. One constructor copies the word's adjusted
 * polygon as it is. The other fits the word to an enclosing line's box by reusing the line's top
 * and bottom edges.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data

import android.graphics.Point

import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.DrawUtil

class WordLineBlockMinAreaRect {
    val bottomLeft: Point
        get() = wordLineBlockMinAreaRect[3]

    val bottomRight: Point
        get() = wordLineBlockMinAreaRect[2]

    val topLeft: Point
        get() = wordLineBlockMinAreaRect[0]

    val topRight: Point
        get() = wordLineBlockMinAreaRect[1]

    /**
     * Starts as four origin points, and both constructors overwrite every slot.
     */
    var wordLineBlockMinAreaRect: Array<Point> = arrayOf(Point(0, 0), Point(0, 0), Point(0, 0), Point(0, 0))
        private set

    constructor(wordInfo: OcrResult.WordInfo, ratio: Float, offset: Point) {
        // fixDimensions must yield at least four points, or the indexing below throws.
        val startPointF = DrawUtil.fixDimensions(wordInfo.poly, ratio, offset).toTypedArray()
        wordLineBlockMinAreaRect[0] = startPointF[0]
        wordLineBlockMinAreaRect[1] = startPointF[1]
        wordLineBlockMinAreaRect[2] = startPointF[2]
        wordLineBlockMinAreaRect[3] = startPointF[3]
    }
    constructor(
        wordInfo: OcrResult.WordInfo,
        lineMinAreaRect: Array<Point>,
        ratio: Float,
        offset: Point,
    ) {
        // Both directions come from the line box, so the result follows the line's slope;
        // lineMinAreaRect needs four corners in the same order.
        val bottomUnitVector = DrawUtil.calcUnitVector(DrawUtil.calcVector(lineMinAreaRect[3], lineMinAreaRect[2]))
        val topUnitVector = DrawUtil.calcUnitVector(DrawUtil.calcVector(lineMinAreaRect[0], lineMinAreaRect[1]))
        val wordMinAreaRect = DrawUtil.fixDimensions(wordInfo.poly, ratio, offset).toTypedArray()

        // Project the word's bottom corners onto the line's bottom edge, then place them on both edges
        val dotWord0 = DrawUtil.dotOperation(
            bottomUnitVector,
            DrawUtil.calcVector(lineMinAreaRect[3], wordMinAreaRect[3]),
        )
        val dotWord1 = DrawUtil.dotOperation(
            bottomUnitVector,
            DrawUtil.calcVector(lineMinAreaRect[3], wordMinAreaRect[2]),
        )

        // Top corners start from the line's top-left and bottom corners from its bottom-left, but
        // all four reuse the two offsets measured along the bottom edge, so the box spans the full
        // line height.
        wordLineBlockMinAreaRect[0] = DrawUtil.calcLocation(
            lineMinAreaRect[0],
            topUnitVector,
            dotWord0,
        )
        wordLineBlockMinAreaRect[1] = DrawUtil.calcLocation(
            lineMinAreaRect[0],
            topUnitVector,
            dotWord1,
        )
        wordLineBlockMinAreaRect[2] = DrawUtil.calcLocation(
            lineMinAreaRect[3],
            bottomUnitVector,
            dotWord1,
        )
        wordLineBlockMinAreaRect[3] = DrawUtil.calcLocation(
            lineMinAreaRect[3],
            bottomUnitVector,
            dotWord0,
        )
    }
}
