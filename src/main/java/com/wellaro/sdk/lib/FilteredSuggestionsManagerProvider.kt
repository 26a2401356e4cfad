/*
 * Creates a new FilteredWellaroSuggestionsManagerImpl on each call, through a singleton function
 * object.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.grammarlysuggestion.FilteredWellaroSuggestionsManagerImpl

private object FilteredSuggestionsManagerProvider :
    () -> FilteredWellaroSuggestionsManagerImpl {
    override fun invoke(): FilteredWellaroSuggestionsManagerImpl =
        FilteredWellaroSuggestionsManagerImpl()
}

/**
 * No instance is cached, so each caller owns the manager it gets.
 */
internal fun createFilteredSuggestionsManager(): FilteredWellaroSuggestionsManagerImpl =
    FilteredSuggestionsManagerProvider()
