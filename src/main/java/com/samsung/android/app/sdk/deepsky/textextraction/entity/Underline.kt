package com.samsung.android.app.sdk.deepsky.textextraction.entity

import android.graphics.PointF

/** An entity's underline from its left end to its right end. */
data class Underline(val left: PointF, val right: PointF) {
    val start: PointF get() = left
    val stop: PointF get() = right
}
