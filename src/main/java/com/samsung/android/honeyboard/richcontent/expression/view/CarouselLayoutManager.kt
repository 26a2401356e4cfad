/*
 * Lays out expression items in a horizontal row and, after every layout pass and scroll, moves and
 * scales the visible children so those near the centre stay full size while those outside a
 * central band are pulled inward and shrunk. The shrink toward the sides follows the shared
 * currentScale, whose value CarouselRecyclerView reads when it starts its scale animations. When
 * the scroll state changes, the item a fixed offset past the first fully visible position counts
 * as focused, and its info.position goes to the view model. Smooth scrolls go through a
 * CarouselSmoothScroller.
 */
package com.samsung.android.honeyboard.richcontent.expression.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import carousel.CarouselSmoothScroller
import config.ExpressionConfig
import com.samsung.android.honeyboard.common.logging.Logger
import model.ExpressionItem
import org.koin.core.component.KoinComponent
import viewmodel.RichContentViewModel
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CarouselLayoutManager(
    private val context: Context,
    private val expressionItemList: List<ExpressionItem>,
    private val richContentViewModel: RichContentViewModel
) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), KoinComponent {
    /**
     * Together with currentPosition, holds the first fully visible position from the last two
     * scroll-state changes, so a selection is only reported when that position moves.
     */
    private var previousPosition = 0
    private var currentPosition = 0

    init {
        Logger.create(CarouselLayoutManager::class.java)
    }

    private val config: ExpressionConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ExpressionConfig()
    }
    private val itemTransforms = ArrayList<Float>()
    /**
     * (5 - 1) / 10 = 0.4, so the focus band reaches 0.4 of the width on each side of the centre;
     * at width 1000 that is 400 px.
     */
    private val focusRatio = (5 - 1f) / (5 * 2f)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // A zero-distance scroll right after layout applies the transforms to the freshly laid-out
        // children.
        scrollHorizontallyBy(0, recycler, state)
    }

    override fun onScrollStateChanged(state: Int) {
        previousPosition = currentPosition
        // The position is clamped to 0 because RecyclerView reports NO_POSITION (-1) when no item
        // is fully visible.
        currentPosition = findFirstCompletelyVisibleItemPosition().coerceAtLeast(0)
        // For example, with currentPosition 3 the focused item is 5, or 4 when the config is
        // reversed.
        val focusedPagePosition = currentPosition + if (!config.isReversed) 2 else 1
        // Nothing is selected if the offset runs past the list end, the position did not change,
        // or the item's info.position is -1.
        if (focusedPagePosition < expressionItemList.size && currentPosition != previousPosition &&
            expressionItemList[focusedPagePosition].info.position != -1
        ) {
            richContentViewModel.selectPosition(expressionItemList[focusedPagePosition].info.position)
        }
    }

    // Positions and scales the visible children around the center of the layout.
    private fun updateItemTransforms() {
        // Before measurement the width is 0, and every size below would be 0.
        if (width == 0) return
        itemTransforms.apply {
            clear()
            add(width.toFloat()) // [0] = parentWidth
            add(2.0f) // [1] = itemScale
            add(width / 2f) // [2] = parentCenter
            add((width * 0.16666f)) // [3] = sEdgeSize  1.0/6
            add(width * focusRatio) // [4] = focusSize
            add(0.4f) // [5] = sSideScaleRatio
        }

        (0 until childCount).forEach {
            getChildAt(it)?.let { child ->
                val distance: Float
                val viewWidth = child.width.toFloat()
                // Slot 1 must hold 2.0 here so this is the midpoint of the decorated edges; the
                // reset at the end of the loop restores it for each child.
                val viewCenter =
                    (getDecoratedRight(child) + getDecoratedLeft(child)) / itemTransforms[1]

                val decreaseWidth =
                    max(itemTransforms[4], abs(itemTransforms[2] - viewCenter))
                // Only views narrower than the focus band whose centre lies beyond it are pulled
                // inward. With width 1000, view width 200 and centre 1000: decreaseWidth 500,
                // visibleRatio = 1 - 100/200 = 0.5.
                if (viewWidth < itemTransforms[4] && decreaseWidth > itemTransforms[4]) {
                    val visibleRatio =
                        1f - min(viewWidth, decreaseWidth - itemTransforms[4]) / viewWidth
                    if (viewCenter < itemTransforms[2]) {
                        // Left side, same numbers with centre 0: x = 500 - 400 - 100 - 0.5 * 0.4 *
                        // 200 = -40, so the centre sits at 60.
                        child.x =
                            itemTransforms[2] - itemTransforms[4] - viewWidth / itemTransforms[1] - ((1.0 - visibleRatio) * (itemTransforms[5] * viewWidth)).toFloat()
                    } else {
                        // On the right side, slot 1 briefly holds half the view width so the left
                        // edge can be offset from the centre; for the example x = 500 + 400 - 100
                        // + 40 = 840, centre 940, mirroring the left side.
                        itemTransforms[1] = viewWidth / 2
                        child.x =
                            itemTransforms[2] + itemTransforms[4] - itemTransforms[1] + (itemTransforms[5] * viewWidth * (1.0 - visibleRatio)).toFloat()
                    }
                    itemTransforms[1] = visibleRatio
                } else {
                    child.x = viewCenter - (viewWidth / 2)
                    itemTransforms[1] = 1f
                }

                // Beyond the edge size (1/6 of the width), scale drops linearly from 1 toward
                // currentScale across a further third of the width. At width 1000, distance 333
                // and currentScale 0.65: ratio ≈ 0.5, scale ≈ 0.825, multiplied into the pull-in
                // ratio.
                distance = max(itemTransforms[3], abs(itemTransforms[2] - viewCenter))
                itemTransforms[1] = if (distance > itemTransforms[3]) {
                    val visibleRatio = (distance - itemTransforms[3]) / (itemTransforms[0] * 0.33334f)
                    val scale = (1 - visibleRatio) * (1.0f - currentScale) + currentScale
                    itemTransforms[1] * scale
                } else {
                    itemTransforms[1]
                }

                // A zero-width child on the pull-in path makes visibleRatio 0/0, so NaN falls back
                // to 0.1.
                if (itemTransforms[1].isNaN()) {
                    itemTransforms[1] = 0.1f
                }

                child.scaleX = itemTransforms[1]
                child.scaleY = itemTransforms[1]

                itemTransforms[1] = 2.0f
            }
        }
    }

    /**
     * Transforms are re-applied after the real scroll, and the distance actually scrolled is
     * returned.
     */
    override fun scrollHorizontallyBy(i: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State?): Int {
        return super.scrollHorizontallyBy(i, recycler, state).apply {
            updateItemTransforms()
        }
    }

    override fun smoothScrollToPosition(view: RecyclerView, state: RecyclerView.State?, position: Int) {
        CarouselSmoothScroller(this, position, context).apply {
            targetPosition = position
            startSmoothScroll(this)
        }
    }

    companion object {
        // Scale of the items away from the center, animated by CarouselRecyclerView.
        var currentScale = 1f
    }
}
