/*
 * Gson model of a prediction's citation block, with an indexed text form.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter.vertexrest

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class CitationMetadata {
    @SerializedName("citations")
    val citations: List<String> = listOf()

    /**
     * For citations a and b this gives "citations : [citation[0] : a, citation[1] : b, ]" plus a
     * newline, and an empty list gives "citations : []".
     */
    override fun toString() : String {
        val text = StringBuilder()
            .append("citations : [")
        citations.forEachIndexed { idx, citation ->
            text.append("citation[$idx] : $citation, ")
        }
        text.appendLine("]")
        return text.toString()
    }
}
