// Stand-in for the material library's collapsing toolbar (not on Maven Central): a frame that keeps a title.
package com.google.android.material.appbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class CollapsingToolbarLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var title: CharSequence? = null
}
