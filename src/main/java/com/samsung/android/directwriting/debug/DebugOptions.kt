package com.samsung.android.directwriting.debug

/**
 * Debug drawing of the writing layout; off unless turned on.
 */
object DebugOptions {
    @Volatile
    var drawingEnabled: Boolean = false

    @JvmStatic
    fun isDrawingDisabled(): Boolean = !drawingEnabled
}
