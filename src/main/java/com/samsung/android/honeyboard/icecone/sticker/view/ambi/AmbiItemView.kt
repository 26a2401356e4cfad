/*
 * Builds one preview slot in code: a full-size, centered white emoji text with an edit button at
 * its top end, both inside container, which the caller adds to its layout. Selection paints the
 * text's background, and size and alpha are applied on request.
 */
package com.samsung.android.honeyboard.icecone.sticker.view.ambi

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.samsung.android.honeyboard.icecone.R
import com.samsung.android.honeyboard.icecone.sticker.model.ambi.AmbiInfo

/** One slot of the ambi emoji preview: the emoji, a selection mark and, while editable, an edit button. */
class AmbiItemView(context: Context, val index: Int) {
    val container = FrameLayout(context)
    val emojiView = TextView(context).apply { gravity = Gravity.CENTER; setTextColor(Color.WHITE) }
    /**
     * Starts hidden until setEditable(true).
     */
    val editButton = ImageView(context).apply { setImageResource(R.drawable.ic_check); visibility = android.view.View.GONE }

    init {
        container.addView(emojiView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        container.addView(editButton, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun setEmoji(emoji: String) {
        // The empty placeholder shows as blank text, not as its name.
        emojiView.text = if (emoji == AmbiInfo.EMPTY) "" else emoji
    }

    fun select(selectable: Boolean) = refreshSelection(selectable)

    fun refreshSelection(selectable: Boolean) {
        emojiView.setBackgroundColor(if (selectable) SELECTED else Color.TRANSPARENT)
    }

    fun setAlphaValue(alpha: Float) {
        // Takes effect only once refreshSelection has set a background; 0.5 gives alpha 127.
        emojiView.background?.alpha = (alpha * 255).toInt()
    }

    fun setItemSize(size: Int) {
        // Without layout params, as before container is added to a parent, the size is not
        // applied, though the text size still is.
        container.layoutParams?.let {
            it.width = size
            it.height = size
        }
        // Text is half the slot: a 120 px slot at scaled density 3 gives 20 sp, drawn 60 px tall.
        emojiView.textSize = size / 2f / container.resources.displayMetrics.scaledDensity
    }

    fun setEditable(editable: Boolean) {
        editButton.visibility = if (editable) android.view.View.VISIBLE else android.view.View.GONE
    }

    fun release() {
        emojiView.setOnClickListener(null)
        editButton.setOnClickListener(null)
    }

    companion object {
        private const val SELECTED = 0x553E91FF
    }
}
