/*
 * Arc view group for the toolbar tools that adds no behavior, only passing a zero default style
 * attribute to ArcViewGroup.
 */
package com.samsung.android.honeyboard.textboard.toolbar.view

import android.content.Context
import android.util.AttributeSet

import widget.ArcViewGroup

import kotlin.jvm.JvmOverloads

class ToolsArcLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : ArcViewGroup(context, attrs, 0)
