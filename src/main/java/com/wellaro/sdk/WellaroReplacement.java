/*
 * Holds one replacement option for a suggestion, keyed by suggestion and replacement ids, with the
 * edits to apply and the resulting text.
 */
package com.wellaro.sdk;

import com.wellaro.sdk.core.icore.models.TransformJSON;

import java.util.List;

public class WellaroReplacement {
    public int suggestionId;

    public int replacementId;

    public List<WellaroEdit> edits;

    @Deprecated
    public TransformJSON transformJSON;

    public String text;

    /**
     * Stores the given edits list itself, so later changes the caller makes to that list show
     * through here.
     */
    public WellaroReplacement(int suggestionId, int replacementId, List<WellaroEdit> edits, TransformJSON transformJSON, String text) {
        this.suggestionId = suggestionId;
        this.replacementId = replacementId;
        this.edits = edits;
        this.transformJSON = transformJSON;
        this.text = text;
    }

    @Override
    public String toString() {
        // Leaves out transformJSON and text.
        return "WellaroReplacement{" +
                "suggestionId=" + suggestionId +
                ", replacementId=" + replacementId +
                ", edits=" + edits +
                '}';
    }
}
