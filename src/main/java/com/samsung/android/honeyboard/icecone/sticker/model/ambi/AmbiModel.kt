package com.samsung.android.honeyboard.icecone.sticker.model.ambi

/**
 * The slots of an ambi emoji: each holds an emoji or the empty placeholder "ambi_empty_image";
 * currentIndex is the selected slot (-1: none).
 */
data class AmbiInfo(
    val emojis: MutableList<String> = MutableList(MAX_COUNT) { EMPTY },
    var currentIndex: Int = 0,
    var isEditMode: Boolean = false
) {
    val maxCount get() = MAX_COUNT

    val description get() = emojis.filter { it != EMPTY }.joinToString(" ")

    fun select(index: Int) {
        currentIndex = index
    }

    fun setEmoji(index: Int, emoji: String) {
        emojis[index] = emoji
    }

    fun isEmptyAt(index: Int) = index in emojis.indices && emojis[index] == EMPTY

    companion object {
        const val EMPTY = "ambi_empty_image"
        const val MAX_COUNT = 2
    }
}

sealed class AmbiAction {
    class EmojisChanged(val emojis: List<String>) : AmbiAction()
    class SlotClick(val index: Int) : AmbiAction()
}

/** Hands the preview's actions to whoever listens. */
class AmbiActionController {
    val listeners = mutableListOf<(AmbiAction) -> Unit>()

    fun sendAction(action: AmbiAction) = listeners.toList().forEach { it(action) }
}

/** Where the ambi editor stands: a slot was tapped, or the edit button was. */
class AmbiStateHolder {
    var previewClicks = 0
        private set
    var isEditing = false
        private set

    fun onPreviewItemClick() {
        previewClicks++
    }

    fun onEditButtonClick() {
        isEditing = true
    }

    companion object {
        val instance = AmbiStateHolder()
    }
}
