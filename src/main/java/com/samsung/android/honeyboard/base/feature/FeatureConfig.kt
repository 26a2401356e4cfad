package com.samsung.android.honeyboard.base.feature

/** Device features the keyboard adapts to. */
object FeatureConfig {
    /** A watch has one display, no cover display. */
    @JvmField
    val SUPPORT_COVER_DISPLAY = false
}
