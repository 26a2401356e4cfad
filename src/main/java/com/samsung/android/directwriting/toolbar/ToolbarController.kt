package com.samsung.android.directwriting.toolbar

/**
 * The writing toolbar, hidden while the pen writes.
 */
class ToolbarController {
    var isShown: Boolean = true
        private set

    fun show() {
        isShown = true
    }

    fun hide() {
        isShown = false
    }

    interface Callback {
        fun onWritingStarted()
    }
}
