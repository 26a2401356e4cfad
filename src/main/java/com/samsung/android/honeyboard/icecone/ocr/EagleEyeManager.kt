package com.samsung.android.honeyboard.icecone.ocr

import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

/**
 * The eagle-eye panel's link to the editor being typed into: the keyboard hands it the editor's
 * connection and info when the panel opens, and the panel's views send the text picked from a
 * capture through it.
 */
class EagleEyeManager {
    var inputConnection: InputConnection? = null
    var editorInfo: EditorInfo? = null
    var onRootTouchDownListener: (() -> Unit)? = null

    fun insertText(text: String?) {
        inputConnection?.commitText(text, 1)
    }

    /** Empties the editor. */
    fun clearText() {
        inputConnection?.let {
            it.performContextMenuAction(android.R.id.selectAll)
            it.commitText("", 1)
        }
    }

    /** A touch went down anywhere in the panel. */
    fun onRootTouchDown() {
        onRootTouchDownListener?.invoke()
    }
}
