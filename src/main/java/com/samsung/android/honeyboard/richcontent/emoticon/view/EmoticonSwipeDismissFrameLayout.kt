/*
 * A SwipeDismissFrameLayout that registers one SwipeDismissCallback, built with 0, at
 * construction, so swipe-dismiss gestures on this layout reach that callback.
 */
package com.samsung.android.honeyboard.richcontent.emoticon.view

import android.content.Context
import android.util.AttributeSet
import androidx.wear.widget.SwipeDismissFrameLayout
import org.koin.core.component.KoinComponent
import swipe.SwipeDismissCallback

class EmoticonSwipeDismissFrameLayout(context: Context, attrs: AttributeSet?) : SwipeDismissFrameLayout(context, attrs), KoinComponent {
    init {
        addCallback(SwipeDismissCallback(0))
    }
}
