/*
 * Turns each batch of alerts from the alerts model into SDK suggestions and pushes them to the
 * suggestion listener. currentTextUpdated stores the text that later batches are built against, so
 * it has to arrive before the datasetChanged call whose alerts refer to that text. datasetChanged
 * drops hidden alerts, converts the rest and removes suggestions that the filtered-words manager
 * ignores. It keeps the result for the lookup methods until the next batch or reset.
 */
package com.wellaro.sdk.grammarlysuggestion

import com.wellaro.sdk.WellaroHighlight
import com.wellaro.sdk.WellaroReplacement
import com.wellaro.sdk.WellaroSuggestion
import com.wellaro.sdk.WellaroSuggestionsListener
import com.wellaro.sdk.core.alerts.AlertsModel
import com.wellaro.sdk.core.icore.Alert

class WellaroSuggestionManager(
    private val filteredSuggestionManager: FilteredWordsManager<WellaroSuggestion>,
    private val suggestionListener: WellaroSuggestionsListener,
    private val editsBuilder: EditsBuilder,
    private val sessionId: String
) : AlertsModel.AlertsBinderListener {
    private var currentText: String = ""

    private var suggestionList: List<WellaroSuggestion> = emptyList()

    private fun filterIgnoredWords(suggestions: List<WellaroSuggestion>) =
        filteredSuggestionManager.filterIgnoredWords(suggestions).toList()

    /**
     * Each transform alternative becomes a replacement whose replacementId is its index, and
     * alternatives that yield no edits are dropped, so ids can skip: with three alternatives where
     * the second is empty, ids 0 and 2 remain. Without a transformJSON the replacements are null.
     * valueOf throws when the alert group names no Category constant.
     */
    private fun getSuggestionsFromAlert(alert: Alert): WellaroSuggestion {
        val replacements = alert.transformJSON?.let { transform ->
            val context = transform.context
            val groups = transform.alternatives
            groups.mapIndexed { index, group ->
                WellaroReplacement(
                    alert.id,
                    index,
                    editsBuilder.build(
                        group.ops.toMutableList(),
                        context,
                        currentText,
                        alert.isFullSentenceRewrite
                    ),
                    alert.transformJSON,
                    currentText
                )
            }.filterNot { replacement -> replacement.edits.isEmpty() }
        }
        val highlight = WellaroHighlight(
            alert.jsonTransformHighlightStart,
            alert.jsonTransformHighlightEnd,
            alert.highlightText
        )
        editsBuilder.postProcessForEmptyLabel(replacements, highlight, currentText)
        return WellaroSuggestion(
            sessionId,
            alert.id,
            WellaroSuggestion.Category.valueOf(alert.group),
            highlight,
            alert.explanation?.trim { it <= ' ' } ?: "",
            alert.isAlertOnline,
            !alert.isFree,
            alert.canBeAddedToDictionary(),
            alert.isFullSentenceRewrite,
            alert.outcomesStr,
            alert.impact,
            replacements
        )
    }

    private fun updateSuggestionList(alertList: List<Alert>, revisionId: Int) {
        suggestionList = alertList
            .filterNot { alert -> alert.isHidden }
            // convert alerts to sdk suggestions
            .map { alert -> getSuggestionsFromAlert(alert) }
            // filter out ignored suggestions
            .let { alerts -> filterIgnoredWords(alerts) }

        // Hidden alerts carry no suggestion; the first one supplies the premium count, which is 0
        // when the batch has no hidden alert.
        val premiumAlertCount = alertList.find { it.isHidden }?.premiumAlertCount ?: 0
        suggestionListener.onUpdateSuggestionsList(revisionId, suggestionList, premiumAlertCount)
    }

    override fun currentTextUpdated(currentText: String) {
        this.currentText = currentText
    }

    override fun datasetChanged(alertlist: List<Alert>, revisionId: Int) {
        updateSuggestionList(alertlist, revisionId)
    }

    /**
     * Returns null when the suggestion is missing, has null replacements or has no replacement
     * with that id.
     */
    fun getWellaroReplacement(suggestionId: Int, replacementId: Int): WellaroReplacement? =
        getWellaroSuggestion(suggestionId)?.replacements?.firstOrNull { it.replacementId == replacementId }

    fun getWellaroSuggestion(suggestionId: Int) =
        suggestionList.firstOrNull { it.suggestionId == suggestionId }

    /**
     * After this, lookups return null until the next datasetChanged.
     */
    fun reset() {
        suggestionList = emptyList()
        currentText = ""
    }

    override fun toString(): String = suggestionList.toString()
}
