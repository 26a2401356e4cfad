/*
 * The size changes only through setSize, which stores both values before notifying, so a listener
 * that reads width or height back sees the new size.
 */
package com.samsung.android.honeyboard.common.size

import android.content.Context
import com.samsung.android.honeyboard.common.listener.KeyboardSizeListener

/** The keyboard's size, the screen's at first; listeners hear each change. */
class KeyboardSizeProvider(context: Context) {
    var width: Int = context.resources.displayMetrics.widthPixels
        private set
    var height: Int = context.resources.displayMetrics.heightPixels
        private set
    private val listeners = mutableListOf<KeyboardSizeListener>()

    fun registerSizeListener(listener: KeyboardSizeListener) {
        listeners.add(listener)
    }

    fun unregisterSizeListener(listener: KeyboardSizeListener) {
        listeners.remove(listener)
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        // Iterates over a copy so a listener may register or unregister during its callback;
        // listeners hear every call, even one with an unchanged size.
        listeners.toList().forEach { it.onSizeChanged(width, height) }
    }
}
