/*
 * Inserts text by rebuilding the field's whole text and writing it back.
 */
package com.samsung.android.directwriting.text

import com.samsung.android.directwriting.service.DirectWritingServiceCallback

/**
 * Puts recognised text into the bound field: it replaces the selection and the cursor follows it.
 */
class TextManager(private val serviceCallback: DirectWritingServiceCallback) {

    fun insert(text: CharSequence) {
        val current = serviceCallback.getText()
        // The selection bounds are sorted and clamped to the text. Example: in "hello" with the
        // selection 3 to 1, inserting "ab" replaces "el", gives "hablo" and leaves the cursor at
        // 3.
        val start = minOf(serviceCallback.getSelectionStart(), serviceCallback.getSelectionEnd()).coerceIn(0, current.length)
        val end = maxOf(serviceCallback.getSelectionStart(), serviceCallback.getSelectionEnd()).coerceIn(start, current.length)
        val updated = StringBuilder(current).replace(start, end, text.toString())
        serviceCallback.setTextSelection(updated, start + text.length, false)
    }

    interface Callback {
        fun onTextInserted(text: CharSequence)
    }
}
