/*
 * Builds a four-corner box for one character that spans the full height of its text line. The
 * character's polygon is rescaled with DrawUtil.fixDimensions, and its bottom corners set where
 * the box starts and ends along the line's top and bottom edges. All of it runs once in the
 * constructor, and the four getters read the result.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data

import android.graphics.Point
import android.graphics.PointF
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.DrawUtil

class CharLineBlockMinAreaRect(
    charInfo: OcrResult.CharInfo,
    lineMinAreaRect: Array<Point>,
    ratio: Float,
    offset: Point
) {
    /**
     * Corner order is 0 top-left, 1 top-right, 2 bottom-right and 3 bottom-left, matching the
     * getters; init replaces all four zero points.
     */
    private val charLineBlockMinAreaRect: Array<Point> = arrayOf(
        Point(0, 0),
        Point(0, 0),
        Point(0, 0),
        Point(0, 0)
    )

    val bottomLeft: Point
        get() = charLineBlockMinAreaRect[3]

    val bottomRight: Point
        get() = charLineBlockMinAreaRect[2]

    val topLeft: Point
        get() = charLineBlockMinAreaRect[0]

    val topRight: Point
        get() = charLineBlockMinAreaRect[1]

    init {
        val vectorBC = DrawUtil.calcVector(lineMinAreaRect[3], lineMinAreaRect[2])
        val bcNorm: PointF = DrawUtil.calcUnitVector(vectorBC)
        val vectorAD = DrawUtil.calcVector(lineMinAreaRect[0], lineMinAreaRect[1])
        val adNorm: PointF = DrawUtil.calcUnitVector(vectorAD)

        // Both lineMinAreaRect and the rescaled char polygon need at least four points, or the
        // indexing below throws.
        val charPointsList = DrawUtil.fixDimensions(charInfo.poly, ratio, offset)
        val charPoints = charPointsList.toTypedArray<Point>()

        // Project the char's bottom corners onto the line's bottom edge and reuse the distances on both edges
        val vectorCharB0 = DrawUtil.calcVector(lineMinAreaRect[3], charPoints[3])
        val distB0 = DrawUtil.dotOperation(bcNorm, vectorCharB0)
        val vectorCharB1 = DrawUtil.calcVector(lineMinAreaRect[3], charPoints[2])
        val distB1 = DrawUtil.dotOperation(bcNorm, vectorCharB1)

        // distB0, taken from char corner 3, sets both left corners (0 and 3), and distB1, taken
        // from char corner 2, sets both right corners (1 and 2).
        charLineBlockMinAreaRect[0] = DrawUtil.calcLocation(lineMinAreaRect[0], adNorm, distB0)
        charLineBlockMinAreaRect[1] = DrawUtil.calcLocation(lineMinAreaRect[0], adNorm, distB1)
        charLineBlockMinAreaRect[2] = DrawUtil.calcLocation(lineMinAreaRect[3], bcNorm, distB1)
        charLineBlockMinAreaRect[3] = DrawUtil.calcLocation(lineMinAreaRect[3], bcNorm, distB0)
    }
}
