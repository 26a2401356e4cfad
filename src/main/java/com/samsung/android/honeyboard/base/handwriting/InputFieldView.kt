/*
 * An AppCompatEditText subclass whose two constructors both pass style 0 to the base view. It also
 * changes onSelectionChanged so that other code can call it and subclasses cannot override it.
 */
package com.samsung.android.honeyboard.base.handwriting

import inputfield.InputFieldCallback

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

open class InputFieldView : AppCompatEditText {

    var callback: InputFieldCallback?
        get() = null
        set(value) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // The style attribute is not forwarded; the base view is always built with 0.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, 0)

    /**
     * Raises the base method's protected visibility to public and marks it final; it only
     * delegates to the base class.
     */
    public final override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
    }
}
