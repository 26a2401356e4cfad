/*
 * Sets up a settings RecyclerView. attach() adds a custom divider decoration, then the
 * rounded-corner decorations, and only then sets the vertical layout manager and the adapter. The
 * divider decoration draws the theme's listDivider under visible rows, clipped to the padding when
 * the list clips to it. RoundedCornerDecoration reads roundedDecoration, which initDecorations
 * fills, so that call must come before the list draws or no corners are painted.
 */
package com.samsung.android.honeyboard.icecone.setting.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.TypedValue

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import k.c_2
import k.d_2

import kotlin.math.roundToInt

import com.samsung.android.honeyboard.R

class ExpSettingDecoration(private val recyclerView: RecyclerView, private val settingAdapter: RecyclerView.Adapter<*>, private val context: Context) {

    /**
     * Vertical and not reversed; returning true from supportsPredictiveItemAnimations lets
     * RecyclerView run predictive animations when items change.
     */
    private val layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
        override fun supportsPredictiveItemAnimations() = true
    }

    /**
     * Set by initDecorations; while it is null, RoundedCornerDecoration draws nothing.
     */
    private var roundedDecoration: c_2? = null
    private var dividerDecoration: c_2? = null

    /**
     * Each call adds the decorations to the list again, so call it once per RecyclerView.
     */
    fun attach() {
        addDividerDecoration()
        initDecorations()

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = settingAdapter
        recyclerView.seslSetFillBottomEnabled(true)
    }

    fun addDividerDecoration() {
        val decoration = object : DividerItemDecoration(context, layoutManager.orientation) {
            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                canvas.save()
                val left: Int
                val right: Int
                // With clipToPadding, the divider spans only the padded width and drawing is
                // clipped to the padded area; otherwise it spans the full width.
                if (parent.clipToPadding) {
                    left = parent.paddingLeft
                    right = parent.width - parent.paddingRight
                    canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
                } else {
                    left = 0
                    right = parent.width
                }

                val attrs = intArrayOf(android.R.attr.listDivider)
                // The drawable is looked up on every draw, and the TypedArray is recycled right
                // after reading. With no drawable nothing is drawn, but the saved canvas state is
                // still restored.
                val a = context.obtainStyledAttributes(attrs)
                val divider = a.getDrawable(0)
                a.recycle()
                if (divider == null) {
                    canvas.restore()
                    return
                }
                val boundsRect = Rect()
                val childCount = parent.childCount
                // No divider below the last child, nor from the second-to-last adapter item on
                for (position in 0 until childCount - 1) {
                    val child = parent.getChildAt(position)
                    if (parent.getChildAdapterPosition(child) == state.b() - 2) break
                    parent.getDecoratedBoundsWithMargins(child, boundsRect)
                    // The divider's bottom edge sits on the row's decorated bottom, shifted by
                    // translationY so it follows animating rows; for example, a bottom of 200 with
                    // a 2 px divider spans 198 to 200.
                    val bottom = boundsRect.bottom + child.translationY.roundToInt()
                    val top = bottom - divider.intrinsicHeight
                    divider.setBounds(left, top, right, bottom)
                    divider.draw(canvas)
                }
                canvas.restore()
            }
        }
        recyclerView.addItemDecoration(decoration)
    }

    fun initDecorations() {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.colorControlHighlightLight, typedValue, true)
        // Falls back to 0 when the attribute does not resolve to a resource.
        val dividerColor = if (typedValue.resourceId > 0) {
            context.resources.getColor(typedValue.resourceId)
        } else 0

        val defaultDecoration = RoundedCornerDecoration()
        roundedDecoration = d_2(context).apply {
            e(15)
        }
        dividerDecoration = c_2(context, false).apply {
            e(3)
            d(3, dividerColor)
        }

        recyclerView.addItemDecoration(defaultDecoration)
        recyclerView.seslSetLastRoundedCorner(true)
        recyclerView.setHasFixedSize(false)
    }

    // Draws the rounded corners around the rows of view type 0 and around the list itself
    inner class RoundedCornerDecoration : RecyclerView.ItemDecoration() {

        override fun seslOnDispatchDraw(canvas: Canvas?, parent: RecyclerView?, state: RecyclerView.State?) {
            super.seslOnDispatchDraw(canvas, parent, state)

            parent?.run {
                // Nothing is drawn until initDecorations has set roundedDecoration.
                val seslRoundedCorner = roundedDecoration ?: return
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    val holder = getChildViewHolder(child)
                    // Each ItemViewHolder child of view type 0 is passed with the canvas; after
                    // the loop the canvas alone is passed once per dispatch.
                    if (holder is ExpSettingAdapter.ItemViewHolder && holder.itemViewType == 0 && canvas != null) {
                        seslRoundedCorner.b(child, canvas)
                    }
                }

                canvas?.let {
                    seslRoundedCorner.a(it)
                }
            }
        }
    }
}
