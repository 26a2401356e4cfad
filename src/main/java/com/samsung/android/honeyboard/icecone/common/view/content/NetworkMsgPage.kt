/*
 * A frame view whose only child is a text view showing the no-network string.
 */
package com.samsung.android.honeyboard.icecone.common.view.content

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.samsung.android.honeyboard.R
import textview.TextViewHelper

/** The page that says there is no network. */
class NetworkMsgPage(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * The child fills the page in both directions and takes its look from TextViewHelper after its
     * text is set.
     */
    init {
        addView(TextView(context).apply {
            setText(R.string.no_network)
            TextViewHelper.applyStyle(this)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
