package com.wellaro.sdk;

import java.util.List;

public interface WellaroSuggestionsListener {

    /**
     * Callback on new set of suggestions received
     */
    void onUpdateSuggestionsList(int textId, List<WellaroSuggestion> suggestions, int groupId);

    /**
     * Receives a text description of the failure, not an exception.
     */
    void onFailure(String description);
}
