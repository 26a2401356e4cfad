/*
 * Shows scrolling popup text whose maximum width is half the keyboard width minus a right margin,
 * then minus the cloud icon width and the end padding. The keyboard width comes from an injected
 * size provider. A listener wrapping this view is registered with that provider on attach and
 * removed on detach, so the two calls pair up.
 */
package com.samsung.android.honeyboard.textboard.candidate.view

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.samsung.android.honeyboard.common.listener.KeyboardSizeListener
import com.samsung.android.honeyboard.common.size.KeyboardSizeProvider
import com.samsung.android.honeyboard.R

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CloudPopupTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs), KoinComponent {
    companion object {
        fun widthOf(view: CloudPopupTextView): Int {
            return view.computeMaxWidth()
        }
    }

    // The root scope is taken now; the provider is resolved from it on first use.
    private val keyboardSizeProvider: KeyboardSizeProvider by inject()
    private val sizeListener: KeyboardSizeListener = PopupSizeListener(this)

    /**
     * This runs after the property initializers above, which run in the order they are declared,
     * so the provider is already set when the width is computed here.
     */
    init {
        movementMethod = ScrollingMovementMethod()
        maxWidth = computeMaxWidth()
    }

    private fun computeHalfWidth(): Int {
        return (keyboardSizeProvider.width - resources.getDimensionPixelSize(R.dimen.spell_text_view_right_margin)) / 2
    }

    /**
     * For example, a keyboard width of 1080 with a margin of 40 halves to 520, and subtracting an
     * icon of 48 and padding of 16 gives 456.
     */
    private fun computeMaxWidth(): Int {
        return computeHalfWidth() -
        resources.getDimensionPixelSize(R.dimen.spell_cloud_icon_width) -
        resources.getDimensionPixelSize(R.dimen.spell_cloud_layout_end_padding)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        keyboardSizeProvider.registerSizeListener(sizeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        keyboardSizeProvider.unregisterSizeListener(sizeListener)
    }
}
