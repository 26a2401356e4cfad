package com.wellaro.sdk.alerts

/**
 * Text to commit over the range begin to end, with the length change and cursor shift that
 * committing it causes.
 */
internal interface InputLogicWordToCommit {
    val end: Int
    val begin: Int
    val textToCommit: String

    /**
     * Finds and returns the type of the input logic alert
     *
     * @return The type of the input logic alert
     */
    val wordToCommitType: WordCommitType?

    /**
     * Calculates how many characters committing the text adds or removes
     *
     * @return The number of character that have been added, removed
     */
    fun calculateCommittedTextDelta(): Int
    fun calculateCommitTextCursorPosition(currentCursorPosition: Int): Int

    /**
     * Calculates how many characters we have moved the cursor to the
     * left or right of its current position
     *
     * @param currentCursorPosition The current position of the cursor in the textView
     * @return The number of character that have been added, removed, or moved
     */
    fun calculateCursorMovementDelta(currentCursorPosition: Int): Int
    /**
     * The origin of the committed text. wordToCommitType is nullable, so callers must also handle
     * a commit with no type.
     */
    enum class WordCommitType {
        ALERT, AUTOCORRECT, COMPLETION, SYNONYM, EMOJI, SWIPE
    }
}
