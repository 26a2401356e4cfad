package com.wellaro.sdk.grammarlysuggestion

import com.wellaro.sdk.WellaroReplacement
import com.wellaro.sdk.WellaroSuggestion

/**
Checks whether this [WellaroSuggestion] replaces/suggests the same edit as the other [WellaroSuggestion]
 */

internal fun WellaroSuggestion.contentEquals(suggestion: WellaroSuggestion): Boolean {
    // Pairs are (newText, oldText) gathered from all replacements into a set, so the order and
    // duplicates of edits do not affect the comparison.
    fun getComparableSet(replacements: List<WellaroReplacement>): Set<Pair<String?, String?>> =
        replacements.asSequence().flatMap { it.edits }.map { it.newText to it.oldText }.toSet()

    // Suggestions from different sessions never match. Only this suggestion's replacements pick
    // the branch: if it has none, the other's replacements are not looked at.
    return this.sessionId == suggestion.sessionId &&
            // if this suggestion has replacements compare the sets of new and old text
            // otherwise compare category and description
            if (this.replacements.isNotEmpty())
                getComparableSet(this.replacements) == getComparableSet(suggestion.replacements)
            else this.category == suggestion.category && this.description == suggestion.description

}
