/*
 * A FrameLayout that shows one emoji slot view per slot of an AmbiInfo and keeps those views, the
 * selection and the view's description in step with the AmbiInfo it holds. New data comes in
 * through updateAmbiInfo, which pushes changed emojis and the selection alpha to the slot views
 * before storing a copy. Taps and addEmoji change the held AmbiInfo and report the new emoji list
 * as EmojisChanged through the injected action controller. Slot sizes are derived from the preview
 * height, using the size ratio that matches the current editable flag.
 */
package com.samsung.android.honeyboard.icecone.sticker.view.ambi

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import androidx.appcompat.widget.TooltipCompat

import com.samsung.android.honeyboard.icecone.R
import com.samsung.android.honeyboard.icecone.sticker.model.ambi.AmbiAction
import com.samsung.android.honeyboard.icecone.sticker.model.ambi.AmbiActionController
import com.samsung.android.honeyboard.icecone.sticker.model.ambi.AmbiInfo
import com.samsung.android.honeyboard.icecone.sticker.model.ambi.AmbiStateHolder
import com.samsung.android.honeyboard.icecone.util.view.helper.ViewHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Custom view that renders the ambi emoji items in a FrameLayout.
 */
class AmbiEmojiPreview(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), KoinComponent {
    private val actionController: AmbiActionController by inject() // Action controller
    private val previewItems = arrayListOf<AmbiItemView>()
    private val collapsedHeight = context.resources.getDimensionPixelSize(R.dimen.ambi_emoji_preview_height)
    private val itemSize = context.resources.getDimensionPixelSize(R.dimen.ambi_emoji_preview_item_size)
    private val expandedHeightPort = context.resources.getDimensionPixelSize(R.dimen.ambi_editable_emoji_preview_expand_height_port)
    private val expandedItemSizePort = context.resources.getDimensionPixelSize(R.dimen.ambi_editable_emoji_preview_expand_item_size_port)
    private var editable = false
    /**
     * Placeholder read only by rebuildItems in init, to decide how many slot views to create
     * before the real info arrives.
     */
    private var ambiInfo = AmbiInfo(mutableListOf(AmbiInfo.EMPTY, AmbiInfo.EMPTY), currentIndex = -1) // default

    /**
     * rebuildItems must run before updateAmbiInfo, because applyEmojis silently skips any index
     * that has no slot view yet.
     */
    init {
        clearContentDescription()
        rebuildItems()
        updateAmbiInfo(AmbiInfo())
        ViewHelper.setUp(context, this)
    }

    private fun createItemView(index: Int): AmbiItemView {
        return AmbiItemView(context, index).apply {
            val layoutParams = LayoutParams(itemSize, itemSize).apply {
                // Slot 0 sits in the top-start corner and every other slot in the bottom-end
                // corner, so the slots overlap diagonally inside the frame.
                gravity = if (index == 0) Gravity.TOP or Gravity.START else Gravity.BOTTOM or Gravity.END
            }
            container.layoutParams = layoutParams
            emojiView.setOnClickListener {
                selectItem(index)
                AmbiStateHolder.instance.onPreviewItemClick()
            }
        }
    }

    /**
     * Scales the item size by the ratio of item size to preview height of the current mode
     */
    private fun calculateItemHeight(previewHeight: Int): Int {
        val ratio = if (editable) {
            expandedItemSizePort.toFloat() / expandedHeightPort
        } else {
            itemSize.toFloat() / collapsedHeight
        }
        return (previewHeight * ratio).toInt()
    }

    private fun rebuildItems() {
        removeAllViews()
        val maxItems = ambiInfo.maxCount
        // Each slot index maps to the same position in previewItems, which selectItem and addEmoji
        // rely on when they index by slot.
        for (index in 0 until maxItems) {
            previewItems.add(createItemView(index))
            addView(previewItems[index].container)
        }
    }

    /**
     * After select, the tapped slot shows its state. If the held current index still differs from
     * the tapped one, that slot is refreshed as well so both views match the info.
     */
    private fun selectItem(index: Int) {
        ambiInfo.apply {
            select(index)
            actionController.sendAction(AmbiAction.EmojisChanged(ambiInfo.emojis))
            previewItems[index].select(canSelectIndex(index))
            if (index != currentIndex) {
                previewItems[currentIndex].refreshSelection(canSelectIndex(currentIndex))
            }
        }
    }

    private fun updateContentDescription(autoDescription: Boolean) {
        val contentDescription = if (autoDescription) {
            ambiInfo.description
        } else null
        setContentDescription(contentDescription)
        TooltipCompat.setTooltipText(this, contentDescription)
    }

    /**
     * Apply current text to preview items
     */
    private fun applyEmojis(emojis: List<String>) {
        // Text is only pushed when the lists differ. Entries beyond the number of slot views are
        // ignored.
        if (ambiInfo.emojis != emojis) {
            emojis.forEachIndexed { index, text ->
                if (index in 0 until previewItems.size) {
                    previewItems[index].setEmoji(text)
                }
            }
        }
    }

    private fun updateItemAlpha(index: Int) {
        // Runs before ambiInfo is replaced, so it compares against the old selection. It only acts
        // on a change: the newly selected slot gets alpha 0.01 and the rest get 0.
        if (ambiInfo.currentIndex != index) {
            previewItems.forEachIndexed { itemIndex, itemView ->
                itemView.setAlphaValue(if (itemIndex == index) 0.01f else 0f)
            }
        }
    }

    private fun canSelectIndex(index: Int): Boolean {
        val selectedIndex = ambiInfo.currentIndex
        // True only for the current slot while it is empty and not every slot is empty. For
        // example, with two slots, [EMPTY, X] and current 0 gives 1 < 2, so true; [EMPTY, EMPTY]
        // gives 2 < 2, so false.
        return selectedIndex == index && ambiInfo.isEmptyAt(ambiInfo.currentIndex) &&
                ambiInfo.emojis.count { it == AmbiInfo.EMPTY } < ambiInfo.maxCount
    }

    /**
     * Add emoji to vacant area
     */
    fun addEmoji(emoji: String) {
        ambiInfo.apply {
            // Targets the current slot in edit mode or when it is empty. Otherwise it targets the
            // first empty slot; indexOf returns -1 when none is empty, and the early return then
            // leaves everything unchanged.
            val selectedIndex = if (isEditMode || isEmptyAt(currentIndex)) {
                currentIndex
            } else {
                emojis.indexOf(AmbiInfo.EMPTY)
            }
            if (selectedIndex < 0) return
            setEmoji(selectedIndex, emoji)
            actionController.sendAction(AmbiAction.EmojisChanged(emojis))
            previewItems[selectedIndex].setEmoji(emoji)
            if (selectedIndex != currentIndex) {
                previewItems[currentIndex].refreshSelection(canSelectIndex(currentIndex))
            }
        }
    }

    fun release() {
        previewItems.forEach { it.release() }
    }

    /**
     * Clear current content description
     */
    fun clearContentDescription() {
        updateContentDescription(false)
    }

    /**
     * Update current preview data.
     */
    fun updateAmbiInfo(newAmbiInfo: AmbiInfo) {
        applyEmojis(newAmbiInfo.emojis)
        updateItemAlpha(newAmbiInfo.currentIndex)
        // Stored only after the comparisons above, which need the previous info.
        ambiInfo = newAmbiInfo.copy()
        updateContentDescription(true)
    }

    /**
     * Calculate item size from received height
     */
    fun setPreviewHeight(previewHeight: Int) {
        // Unlike updateLayoutSize, this also requests a layout pass on every slot container.
        val itemHeight = calculateItemHeight(previewHeight)
        previewItems.forEach {
            it.setItemSize(itemHeight)
            it.container.requestLayout()
        }
    }

    /**
     * Update view layout size
     */
    fun updateLayoutSize(w: Int, h: Int, itemSize: Int = calculateItemHeight(h)) {
        val params = layoutParams
        // When no params are attached yet, centred FrameLayout params are created. Otherwise the
        // existing params are resized in place.
        if (params == null) {
            layoutParams = LayoutParams(w, h).apply { gravity = Gravity.CENTER }
        } else {
            params.width = w
            params.height = h
        }
        previewItems.forEach {
            it.setItemSize(itemSize)
        }
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        // In editable mode the preview as a whole is hidden from accessibility services.
        importantForAccessibility = if (editable) {
            IMPORTANT_FOR_ACCESSIBILITY_NO
        } else IMPORTANT_FOR_ACCESSIBILITY_AUTO

        previewItems.forEachIndexed { index, it ->
            it.setEditable(editable)
            it.editButton.run {
                if (editable) {
                    setOnClickListener {
                        // Edit mode is read when the click happens, so the listener follows later
                        // updateAmbiInfo calls without being re-registered.
                        if (ambiInfo.isEditMode) {
                            actionController.sendAction(AmbiAction.SlotClick(index))
                            AmbiStateHolder.instance.onEditButtonClick()
                        }
                    }
                } else {
                    // Leaving editable mode removes the listener, so edit buttons no longer send
                    // SlotClick.
                    setOnClickListener(null)
                }
            }
        }
    }
}
