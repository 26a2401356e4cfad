package com.wellaro.sdk.globalstate.models

import com.wellaro.sdk.core.capi.models.CurrentText
import com.wellaro.sdk.globalstate.CheckState
import com.wellaro.sdk.infra.ext.getClassName

/**
 * Represents the state of the text being checked.
 *
 * @property checkState The current state of the text check.
 * @property currentText The current text being checked.
 */
data class TextState(
    val currentText: CurrentText, val checkState: CheckState
) {
    /**
     * Prints the check state's class name, the revision id and the text length, so the checked
     * text itself never appears in this output.
     */
    override fun toString() = "TextState(" +
            "checkState=${checkState.getClassName()}, " +
            "revisionId=${currentText.revisionId}, " +
            "textLength=${currentText.text.length})"
}
