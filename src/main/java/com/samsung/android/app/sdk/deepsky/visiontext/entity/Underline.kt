/*
 * Describes a line segment by its start and stop points with value equality, so two underlines
 * with the same endpoints are equal and hash alike.
 */
package com.samsung.android.app.sdk.deepsky.visiontext.entity

import android.graphics.PointF

class Underline(val start: PointF, val stop: PointF) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Underline) return false

        if (start != other.start) return false
        if (stop != other.stop) return false

        return true
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + stop.hashCode()
        return result
    }

    override fun toString(): String {
        return "Underline(start=$start, stop=$stop)"
    }
}
