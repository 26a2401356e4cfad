/*
 * Frame layout for one toolbar tool, carrying finalDegree, the angle the drawer's arc animation
 * uses to place, scale and fade it.
 */
package com.samsung.android.honeyboard.textboard.toolbar.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import kotlin.jvm.JvmOverloads

class ToolItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    var finalDegree: Float = 0.0f
}
