/*
 * Shows phonetic spellings as a vertical list with a custom divider, and reports two facts to the
 * rest of the keyboard. While scrolling, it compares the first visible item at drag start with the
 * one where the list settles, and logs whether the user scrolled down. When its visibility
 * changes, it tells the candidate status provider whether the list is visible. Both constructors
 * run the same setup, so the divider, layout manager and scroll listener are present however the
 * view is created.
 */
package com.samsung.android.honeyboard.textboard.candidate.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import candidate.CandidateStatusProvider
import com.samsung.android.honeyboard.base.sa.SaStatusKeys
import com.samsung.android.honeyboard.base.sa.SaStatusLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.samsung.android.honeyboard.R

class PhoneticSpellRecyclerView : RecyclerView, KoinComponent {
    /**
     * Koin resolves this lazily, on first use in onVisibilityChanged.
     */
    private val candidateStatusProvider: CandidateStatusProvider by inject()

    /**
     * The constructor taking attrs is the one used when the view is inflated from XML.
     */
    constructor(context: Context) : super(context) {
        addDividerDecoration()
        layoutManager = LinearLayoutManager(context)
        addOnScrollListener(ScrollListener())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addDividerDecoration()
        layoutManager = LinearLayoutManager(context)
        addOnScrollListener(ScrollListener())
    }

    fun addDividerDecoration() {
        val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        // If the drawable is missing, the decoration keeps its default divider.
        context.getDrawable(R.drawable.phoneticSpellDivider)?.apply {
            dividerItemDecoration.setDrawable(this)
        }
        addItemDecoration(dividerItemDecoration)
    }

    /**
     * Each constructor creates its own listener, so these positions are kept per view.
     */
    class ScrollListener : RecyclerView.OnScrollListener() {
        /**
         * First visible item index when the drag began, or 0 without a layout manager.
         */
        var dragStartPosition = 0
        var settledPosition = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            updateScrollDirectionFlag(recyclerView.layoutManager as LinearLayoutManager?, newState)
        }

        // Reports whether the list ended a drag further down than where it started
        fun updateScrollDirectionFlag(manager: LinearLayoutManager?, scrollState: Int) {
            if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                dragStartPosition = manager?.findFirstVisibleItemPosition() ?: 0
            }
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                settledPosition = manager?.findFirstVisibleItemPosition() ?: 0
                // Example: a drag from item 3 that settles at 5 logs true, and one that settles at
                // 1 logs false. Both 0 to 0 and 4 to 4 start and end in the same place, yet 0 to 0
                // logs false while 4 to 4 falls to the else branch and logs true.
                if (dragStartPosition == 0 && settledPosition == 0 || settledPosition < dragStartPosition) {
                    SaStatusLogger.update(SaStatusKeys.PHONETIC_SPELL_SCROLLED_DOWN, false)
                } else {
                    SaStatusLogger.update(SaStatusKeys.PHONETIC_SPELL_SCROLLED_DOWN, true)
                }
            }
        }
    }

    public override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This is also called when an ancestor's visibility changes. In that case visibility
        // belongs to that ancestor, and INVISIBLE and GONE both count as not visible.
        candidateStatusProvider.setPhoneticSpellVisible(visibility == View.VISIBLE)
    }
}
