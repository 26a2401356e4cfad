package com.samsung.android.honeyboard.textboard.candidate.view

import com.samsung.android.honeyboard.common.listener.KeyboardSizeListener

/** Fits the cloud popup's text to a new keyboard width. */
class PopupSizeListener(private val view: CloudPopupTextView) : KeyboardSizeListener {
    override fun onSizeChanged(width: Int, height: Int) {
        view.maxWidth = CloudPopupTextView.widthOf(view)
    }
}
