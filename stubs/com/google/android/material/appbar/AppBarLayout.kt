// Stand-in for the material library's app bar (not on Maven Central): a vertical bar that is always shown.
package com.google.android.material.appbar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class AppBarLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    fun setExpanded(expanded: Boolean) {
    }
}
