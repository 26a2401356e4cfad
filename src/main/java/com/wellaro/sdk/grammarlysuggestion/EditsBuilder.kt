/*
 * Converts a list of retain, delete and insert ops into WellaroEdit objects. The ops are read
 * against a source string, starting at the context's start position. Edit begin and end are string
 * indices, and each label gathers the text of attributed ops. build is the entry point: a
 * full-sentence rewrite goes to the multi-edit path, an unattributed retain between attributed
 * changes goes to the merging special case, and everything else goes to the single-edit path.
 * getOperationType classifies all three, and postProcessForEmptyLabel can later widen a lone
 * delete's label and highlight.
 */
package com.wellaro.sdk.grammarlysuggestion

import com.wellaro.sdk.WellaroEdit
import com.wellaro.sdk.WellaroHighlight
import com.wellaro.sdk.WellaroReplacement
import com.wellaro.sdk.core.icore.models.Attributes
import com.wellaro.sdk.core.icore.models.Context
import com.wellaro.sdk.core.icore.models.Ops

/**
 * Turns a list of retain/delete/insert ops into WellaroEdit objects, each with a label built
 * from the attributed ops. build() picks one of three strategies.
 */
class EditsBuilder {

    /**
     * Lists of this size or smaller never count as the special case in isSpecialCaseMultiEdits.
     */
    private val SINGLE_EDITS_OPS_SIZE = 2

    /**
     * Mutates the given list in place and returns the same instance. Each unattributed op strictly
     * between the first and last attributed op that retains or inserts at least one character gets
     * type "important", so its text reaches the label. With fewer than two attributed ops nothing
     * changes. Because build passes the caller's list through, the caller sees these attributes
     * afterwards.
     */
    private fun enhanceOpsForLabelGeneration(ops: MutableList<Ops>): MutableList<Ops> {
        val firstAttributesIndex = ops.indexOfFirst { it.hasAttributes() }
        val lastAttributesIndex = ops.indexOfLast { it.hasAttributes() }
        if (firstAttributesIndex != lastAttributesIndex && firstAttributesIndex != -1 && lastAttributesIndex != -1) {
            for (i in firstAttributesIndex + 1 until lastAttributesIndex) {
                val insertLength = ops[i].insert?.length ?: 0
                val skipLength = ops[i].retain ?: 0
                if (insertLength > 0 || skipLength > 0) {
                    if (ops[i].hasAttributes()) {
                        // skip
                    } else {
                        ops[i].attributes = Attributes(type = "important")
                    }
                }
            }
        }
        return ops
    }

    /**
     * Produces at most one edit: the first delete or insert opens it, later ones extend it, and
     * retains only move the cursor. Example on "the dog ran" from 0 with retain 4, delete 3,
     * insert "cat": the delete opens (4, 7, "", "dog"), the insert sets newText "cat", and the
     * result is 4..7 replacing "dog" with "cat".
     */
    private fun getEditsFromOps(
        ops: MutableList<Ops>,
        transContext: Context,
        editString: String
    ): List<WellaroEdit> {
        var currentPos = transContext.start
        val wellaroEdits = mutableListOf<WellaroEdit>()
        val sb = StringBuilder()
        // Guards the substring calls below: a context ending past the string yields no edits.
        if (transContext.end > editString.length) return emptyList()
        // Classified before the enhancement pass, which only adds "important" attributes that
        // getOperationType ignores.
        var operationType = getOperationType(ops)
        val opsEnhanced = enhanceOpsForLabelGeneration(ops)

        var pendingEdit: WellaroEdit? = null

        opsEnhanced.forEach { op ->

            val skipLength = op.retain ?: 0
            val deleteLength = op.delete ?: 0

            if (op.retain != null) { // advance
                if (op.hasAttributes()) {
                    sb.append(editString.substring(currentPos, currentPos + skipLength))
                }
                currentPos += skipLength
            } else if (op.delete != null) {
                currentPos += deleteLength
                if (pendingEdit != null) {
                    // Consecutive deletes grow the open edit, and its end, not the cursor, becomes
                    // the next position.
                    pendingEdit!!.end = pendingEdit!!.end + deleteLength
                    pendingEdit!!.oldText = editString.substring(pendingEdit!!.begin, pendingEdit!!.end)
                    currentPos = pendingEdit!!.end
                } else {
                    pendingEdit =
                        WellaroEdit(
                            currentPos - deleteLength,
                            currentPos,
                            "",
                            editString.substring(currentPos - deleteLength, currentPos)
                        )
                }
            } else if (op.insert != null) {
                op.insert?.let {
                    if (pendingEdit != null) {
                        pendingEdit!!.newText += it
                    } else {
                        // An insert with nothing open creates a zero-width edit at the cursor.
                        pendingEdit = WellaroEdit(currentPos, currentPos, it, "")
                    }

                    if (op.hasAttributes()) {
                        sb.append(it)
                    }
                }
            }
        }
        // Operation type and label are attached only here, after the whole op list has been read.
        if (pendingEdit != null) {
            pendingEdit!!.operationType = operationType
            pendingEdit!!.label = sb.toString()
            wellaroEdits.add(pendingEdit!!)
            // clean up resources
            sb.setLength(0)
        }
        return wellaroEdits
    }

    /**
     * Emits one edit per run of deletes and inserts, closing each at the next retain. Positions
     * are reported in the text as it stands after the earlier edits: offset holds the characters
     * removed minus the characters inserted so far.
     */
    private fun getEditsFromOpsMultiEdits(
        ops: MutableList<Ops>,
        transContext: Context,
        editString: String
    ): List<WellaroEdit> {
        var currentPos = transContext.start
        val wellaroEdits = mutableListOf<WellaroEdit>()
        val sb = StringBuilder()
        if (transContext.end > editString.length) return emptyList()
        var operationType = getOperationType(ops)

        var offset = 0

        var pendingEdit: WellaroEdit? = null

        ops.forEach { op ->

            val skipLength = op.retain ?: 0
            val deleteLength = op.delete ?: 0

            if (op.retain != null) { // advance
                // The attributed retain is appended before the open edit closes, so its text joins
                // that edit's label.
                if (op.hasAttributes()) {
                    sb.append(editString.substring(currentPos, currentPos + skipLength))
                }
                if (pendingEdit != null) {
                    // close the current edit, shifted by the length change of the previous edits
                    pendingEdit!!.begin -= offset
                    pendingEdit!!.end -= offset
                    // Example on "a bb c" from 0 with retain 2, delete 2, insert "x", retain 1,
                    // delete 1, insert "yy": the first edit closes as 2..4 and offset becomes 4 -
                    // 2 - 1 = 1. The second opens at 5..6 and is shifted at the end to 4..5, where
                    // "c" stands once "bb" is "x".
                    offset += (pendingEdit!!.end - pendingEdit!!.begin - pendingEdit!!.newText.length)

                    pendingEdit!!.operationType = operationType
                    pendingEdit!!.label = sb.toString()
                    wellaroEdits.add(pendingEdit!!)
                    sb.setLength(0)

                    pendingEdit = null
                }
                currentPos += skipLength
            } else if (op.delete != null) {
                currentPos += deleteLength
                if (pendingEdit != null) {
                    pendingEdit!!.end = pendingEdit!!.end + deleteLength
                    pendingEdit!!.oldText = editString.substring(pendingEdit!!.begin, pendingEdit!!.end)
                    currentPos = pendingEdit!!.end
                } else {
                    pendingEdit =
                        WellaroEdit(
                            currentPos - deleteLength,
                            currentPos,
                            "",
                            editString.substring(currentPos - deleteLength, currentPos)
                        )
                }

                // Label content follows the overall type: deleted text only for DELETE, inserted
                // text only for INSERT or SUBSTITUTE.
                if (operationType == WellaroEdit.OperationType.DELETE) {
                    sb.append(editString.substring(currentPos - deleteLength, currentPos))
                }
            } else if (op.insert != null) {
                op.insert?.let {
                    if (pendingEdit != null) {
                        pendingEdit!!.newText += it
                    } else {
                        pendingEdit = WellaroEdit(currentPos, currentPos, it, "")
                    }

                    if (isInsertOrSubstitute(operationType)) {
                        sb.append(it)
                    }
                }
            }
        }
        if (pendingEdit != null) {
            // The last edit is shifted too, and offset needs no update since nothing follows.
            pendingEdit!!.begin -= offset
            pendingEdit!!.end -= offset
            pendingEdit!!.operationType = operationType
            pendingEdit!!.label = sb.toString()
            wellaroEdits.add(pendingEdit!!)

            // clean up resources
            sb.setLength(0)
        }
        return wellaroEdits
    }

    private fun getEditsFromOpsSpecialCase(
        ops: MutableList<Ops>,
        transContext: Context,
        editString: String
    ): List<WellaroEdit> {
        var currentPos = transContext.start
        val wellaroEdits = mutableListOf<WellaroEdit>()
        val sb = StringBuilder()
        if (transContext.end > editString.length) return emptyList()
        var operationType = getOperationType(ops)

        // Length retained since the edit's end. The next delete stretches the edit over it.
        var sentencePartOffset = 0
        // Stays false until the first delete or insert, so retains before any change are not
        // collected.
        var startAdditionFlag = false
        // Retained text seen after an insert or a delete. The next insert or delete adds it to the
        // replacement so the merged replacement keeps the unchanged text between.
        var processedString = ""

        var pendingEdit: WellaroEdit? = null

        val opsEnhanced = enhanceOpsForLabelGeneration(ops)

        opsEnhanced.forEach { op ->

            val skipLength = op.retain ?: 0
            val deleteLength = op.delete ?: 0

            if (op.retain != null) { // advance
                if (op.hasAttributes()) {
                    sb.append(editString.substring(currentPos, currentPos + skipLength))
                }
                if (startAdditionFlag) {
                    processedString += editString.substring(currentPos, currentPos + skipLength)
                }
                sentencePartOffset += skipLength
                currentPos += skipLength
            } else if (op.delete != null) {
                currentPos += deleteLength
                if (pendingEdit != null) {
                    // The end grows over both the retained gap and the deleted span, and the
                    // cursor resumes there.
                    pendingEdit!!.end = pendingEdit!!.end + deleteLength + sentencePartOffset
                    pendingEdit!!.oldText = editString.substring(pendingEdit!!.begin, pendingEdit!!.end)
                    pendingEdit!!.newText += processedString
                    processedString = ""
                    currentPos = pendingEdit!!.end
                } else {
                    pendingEdit =
                        WellaroEdit(
                            currentPos - deleteLength,
                            currentPos,
                            "",
                            editString.substring(currentPos - deleteLength, currentPos)
                        )
                }
                sentencePartOffset = 0
                // Text retained after a delete is kept in the replacement as after an insert.
                startAdditionFlag = true
            } else if (op.insert != null) {
                op.insert?.let {
                    if (pendingEdit != null) {
                        // The edit is stretched over the retained text it now replaces, which a
                        // later delete must not add again.
                        pendingEdit!!.end += processedString.length
                        pendingEdit!!.oldText = editString.substring(pendingEdit!!.begin, pendingEdit!!.end)
                        sentencePartOffset -= processedString.length
                        pendingEdit!!.newText += processedString
                        pendingEdit!!.newText += it
                    } else {
                        pendingEdit = WellaroEdit(currentPos, currentPos, it, "")
                        // Text retained before the edit is not the edit's to stretch over.
                        sentencePartOffset = 0
                    }

                    if (op.hasAttributes()) {
                        sb.append(it)
                    }
                    // Any collected retained text was consumed above, so collection restarts
                    // empty.
                    startAdditionFlag = true
                    processedString = ""
                }
            }
        }
        if (pendingEdit != null) {
            pendingEdit!!.operationType = operationType
            pendingEdit!!.label = sb.toString()
            wellaroEdits.add(pendingEdit!!)

            // clean up resources
            sb.setLength(0)
        }
        return wellaroEdits
    }

    private fun isInsertOrSubstitute(operationType: WellaroEdit.OperationType) =
        operationType == WellaroEdit.OperationType.INSERT || operationType == WellaroEdit.OperationType.SUBSTITUTE

    /**
     * A missing attributes object or type compares unequal to "main" through the nullable equals.
     * A main insert plus a main delete gives SUBSTITUTE, and main inserts alone give INSERT. Every
     * other case, even a list with no main op, falls to DELETE.
     */
    private fun getOperationType(ops: MutableList<Ops>): WellaroEdit.OperationType {
        var isInsert = false
        var isDelete = false
        ops.forEach { op ->
            // only ops marked as "main" decide the operation type
            if (op.delete != null) {
                if (op.attributes?.type.equals("main")) {
                    isDelete = true
                }
            }
            if (op.insert != null) {
                if (op.attributes?.type.equals("main")) {
                    isInsert = true
                }
            }
        }
        return when {
            isInsert && isDelete -> WellaroEdit.OperationType.SUBSTITUTE
            isInsert -> WellaroEdit.OperationType.INSERT
            else -> WellaroEdit.OperationType.DELETE
        }
    }

    /**
     * Only attributed ops that are not retains mark the change boundaries. Example: [retain,
     * delete main, insert main, retain, delete main] has boundaries at 1 and 4 and a plain retain
     * at 3, so it is true. [retain, delete main, insert main] has no index between 1 and 2, so it
     * is false.
     */
    private fun isSpecialCaseMultiEdits(ops: MutableList<Ops>): Boolean {

        if (ops.size <= SINGLE_EDITS_OPS_SIZE) {
            return false
        }
        val firstAttributesIndex = ops.indexOfFirst { op -> op.hasAttributes() && op.retain == null }
        val lastAttributesIndex = ops.indexOfLast { op -> op.hasAttributes() && op.retain == null }

        if (firstAttributesIndex != lastAttributesIndex && firstAttributesIndex != -1 && lastAttributesIndex != -1) {
            for (i in firstAttributesIndex + 1 until lastAttributesIndex) {
                if (ops[i].retain != null && !ops[i].hasAttributes()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * A full-sentence rewrite takes precedence over the special-case check.
     */
    fun build(
        ops: MutableList<Ops>,
        context: Context,
        currentText: String,
        isFullSentenceRewrite: Boolean
    ): List<WellaroEdit> =
        if (isFullSentenceRewrite) {
            getEditsFromOpsMultiEdits(ops, context, currentText)
        } else if (isSpecialCaseMultiEdits(ops)) {
            getEditsFromOpsSpecialCase(ops, context, currentText)
        } else {
            getEditsFromOps(ops, context, currentText)
        }

    /* extend the highlight and build label for empty space add/remove */
    fun postProcessForEmptyLabel(
        replacements: List<WellaroReplacement>?,
        wellaroHighlight: WellaroHighlight,
        editString: String,
    ) {
        // Acts only on a single replacement holding a single unlabeled DELETE edit, and leaves
        // every other shape untouched.
        if (replacements?.size == 1 && replacements[0].edits?.size == 1) {
            val edit = replacements[0].edits!![0]
            if (edit.label.isEmpty() && edit.operationType == WellaroEdit.OperationType.DELETE) {
                // For a blank replacement, scans left from just before the edit, skipping spaces
                // until a non-space appears, then moves begin over that word. Example: "see  you"
                // with the edit at 4..5 skips the space at 3 and takes indices 2, 1 and 0, so the
                // label becomes "see " and the highlight starts at 0.
                if (edit.newText.isBlank()) {
                    var begin = edit.begin
                    if (begin > 0) {
                        var firstCharEncountered = false
                        for (i in begin - 1 downTo 0) {
                            // The second test keeps skipping spaces only while the collected span
                            // is still all whitespace, so once a character is taken, a space
                            // reaches the break below.
                            if (isFirstCharacterASpace(firstCharEncountered, editString[i]) || hasNotEncounteredAWord(editString, i, begin, edit.begin)) {
                                continue
                            } else {
                                if (hasEncounteredSecondSpace(editString, i)) {
                                    break
                                }
                                if (!firstCharEncountered) {
                                    firstCharEncountered = true
                                }
                                begin = i
                            }
                        }
                        // If only spaces lie before the edit, begin is unchanged and no label is
                        // set.
                        if (begin != edit.begin) {
                            edit.label = editString.substring(begin, edit.begin)
                            wellaroHighlight.resetStart(begin)
                        }
                        return
                    }
                }

                // A blank replacement at position 0 falls through to here but fails this test.
                // Otherwise the label becomes the new text and the highlight end is reset with the
                // old text's length.
                if (edit.newText.isNotBlank() && edit.oldText.length > 0) {
                    edit.label = edit.newText
                    wellaroHighlight.resetEnd(edit.oldText.length)
                }
            }
        }
    }

    /**
     * Checks that the character at [index] is a space and that no word has been collected
     * between [begin] and [edits] yet.
     */
    private fun hasNotEncounteredAWord(
        editString: String,
        index: Int,
        begin: Int,
        edits: Int
    ): Boolean {
        return editString[index] == ' ' && isCurrentSubstringEmpty(editString, begin, edits)
    }

    /**
     * Reached only after the first-character test failed, so a space here means the word has
     * ended.
     */
    private fun hasEncounteredSecondSpace(editString: String, index: Int): Boolean =
        editString[index] == ' '

    private fun isCurrentSubstringEmpty(
        editString: String,
        begin: Int,
        edits: Int
    ): Boolean {
        // Empty or whitespace-only spans count as empty; begin must not exceed edits.
        return editString.substring(begin, edits).trim().isEmpty()
    }

    private fun isFirstCharacterASpace(
        firstCharEncountered: Boolean,
        c: Char
    ) = !firstCharEncountered && c == ' '
}
