/*
 * Stores an entity label, type and polygon, copying each Point so later edits to the caller's
 * points don't reach it.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data

import android.graphics.Point

class EntityDimDrawInfo(entityLabel: Int, private val entityType: String, poly: Array<Point>) {
    private val entityLabel: Int = entityLabel
    var points: Array<Point>
        private set

    init {
        this.points = Array<Point>(poly.size) { i ->
            Point(poly[i])
        }
    }
}
