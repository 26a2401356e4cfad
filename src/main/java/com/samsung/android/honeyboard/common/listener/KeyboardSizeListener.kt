package com.samsung.android.honeyboard.common.listener

/** Told when the keyboard's size changes. */
interface KeyboardSizeListener {
    fun onSizeChanged(width: Int, height: Int)
}
