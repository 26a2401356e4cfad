/*
 * Installs an EditTextHelper built from this view and 0 as the editor-action listener when
 * constructed, and hands back the EditText's own input connection unchanged.
 */
package com.samsung.android.honeyboard.remoteinput.ui

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import edittext.EditTextHelper

class ImeAwareEditText(context: Context, attrs: AttributeSet) : EditText(context, attrs) {
    init {
        setOnEditorActionListener(EditTextHelper(this, 0))
    }

    override fun onCreateInputConnection(info: EditorInfo?): InputConnection {
        return super.onCreateInputConnection(info)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
