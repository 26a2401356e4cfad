/*
 * A ConstraintLayout that, on construction, inflates the sticker item layout and attaches its
 * children directly to itself.
 */
package com.samsung.android.honeyboard.richcontent.sticker.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.samsung.android.honeyboard.R

class StickerItemView(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.sticker_layout_item_sticker, this, true)
    }
}
