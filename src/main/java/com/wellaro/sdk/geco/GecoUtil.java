/*
 * Converts GecoAlert results into Alert objects. Each Alert carries a TransformJSON built from a
 * context of text offset and length, one highlight range and one list of edit operations.
 * toAlternatives describes the alert as ops applied in order: retain up to the edit, delete the
 * old text, insert the replacement, retain to the highlight end and retain the rest. Retains
 * inside the highlight but outside the edit are tagged "important". The non-whitespace core of
 * deleted or inserted text is tagged "main", while surrounding whitespace gets its own untagged
 * op. Every alert in a batch shares the same offset and length.
 */
package com.wellaro.sdk.geco;

import com.wellaro.odml.geco.GecoAlert;
import com.wellaro.sdk.WellaroSuggestion;
import com.wellaro.sdk.core.icore.Alert;
import com.wellaro.sdk.core.icore.models.Alternatives;
import com.wellaro.sdk.core.icore.models.Context;
import com.wellaro.sdk.core.icore.models.Highlights;
import com.wellaro.sdk.core.icore.models.Ops;
import com.wellaro.sdk.core.icore.models.TransformJSON;

import com.google.common.base.CharMatcher;

import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

public class GecoUtil {

    private static final int TYPE_AUTOCORRECT = 0;

    public static TransformJSON convertToTransformJSON(int textOffset, int textLength, GecoAlert gecoAlert) {
        return new TransformJSON(new Context(textOffset, textLength),
                Collections.singletonList(toHighlights(gecoAlert)),
                Collections.singletonList(toAlternatives(gecoAlert, textOffset, textLength)));
    }

    /**
     * Category 0 maps to Spelling and every other value to Grammar.
     */
    public static WellaroSuggestion.Category mapGecoCategory(int gecoCategory) {
        switch (gecoCategory) {
            case TYPE_AUTOCORRECT: return WellaroSuggestion.Category.Spelling;
            default: return WellaroSuggestion.Category.Grammar;
        }
    }

    /**
     * Example trace: highlight 2..10, edit 4..8 replacing "the " with "a ", offset 0, length 12
     * gives retain 2, retain 2 important, delete 3 main, delete 1, insert "a" main, insert " ",
     * retain 2 important, retain 2.
     */
    public static Alternatives toAlternatives(GecoAlert gecoAlert, int textOffset, int textLength) {
        List operations = new ArrayList<>();
        String alertText = gecoAlert.getText();
        String replacement = gecoAlert.getReplacement();

        // A highlight starting before the edit splits the leading retain at the highlight start;
        // otherwise one retain of begin is added, even when begin is 0.
        if (gecoAlert.getBegin() > gecoAlert.getHighlightBegin()) {
            if (gecoAlert.getHighlightBegin()> 0) {
                operations.add(Ops.Factory.retain(gecoAlert.getHighlightBegin()));
            }
            operations.add(Ops.Factory.retain(gecoAlert.getBegin() - gecoAlert.getHighlightBegin(), "important"));
        } else {
            operations.add(Ops.Factory.retain(gecoAlert.getBegin()));
        }

        if (!"".equals(alertText)) {
            // Split the deleted text into leading whitespace, main part and trailing whitespace
            int start = 0;
            int end = alertText.length();
            // Whitespace follows Guava's CharMatcher.whitespace(). For all-whitespace text, start
            // reaches the full length, the trailing loop never runs, and only one untagged delete
            // of the whole length is emitted.
            for (int i = 0; i < alertText.length(); i++) {
                if (CharMatcher.whitespace().matches(alertText.charAt(i))) { start = start + 1; }
                else break;
            }
            for (int i = end; i > start; i--) {
                if (CharMatcher.whitespace().matches(alertText.charAt(i-1))) { end = end - 1; }
                else break;
            }

            if (start > 0) { operations.add(Ops.Factory.delete(start)); }
            if (start < end) { operations.add(Ops.Factory.delete(end - start, "main")); }
            if (end < alertText.length()) { operations.add(Ops.Factory.delete(alertText.length() - end)); }
        }

        // Same leading/core/trailing split as the deleted text, but the pieces are inserted as
        // substrings.
        if (!"".equals(replacement)) {
            // Split the inserted text into leading whitespace, main part and trailing whitespace
            int start = 0;
            int end = replacement.length();
            for (int i = 0; i < replacement.length(); i++) {
                if (CharMatcher.whitespace().matches(replacement.charAt(i))) { start = start + 1; }
                else break;
            }
            for (int i = end; i > start; i--) {
                if (CharMatcher.whitespace().matches(replacement.charAt(i-1))) { end = end - 1; }
                else break;
            }

            if (start > 0) { operations.add(Ops.Factory.insert(replacement.substring(0, start))); }
            if (start < end) { operations.add(Ops.Factory.insert(replacement.substring(start, end), "main")); }
            if (end < replacement.length()) { operations.add(Ops.Factory.insert(replacement.substring(end))); }
        }

        // The tail of the highlight after the edit end becomes an important retain; diff is
        // positive only when the highlight begins after the edit ends.
        if (gecoAlert.getHighlightEnd() > gecoAlert.getEnd()) {
            int diff = gecoAlert.getHighlightBegin() - gecoAlert.getEnd();
            if (diff > 0) {
                operations.add(Ops.Factory.retain(diff));
            }
            operations.add(Ops.Factory.retain(gecoAlert.getHighlightEnd() - gecoAlert.getEnd() - Math.max(0, diff), "important"));
        }

        // Whatever lies past the highlight end up to textLength minus textOffset is retained
        // untagged; nothing is added when that is zero or negative.
        int remaining = textLength - textOffset - gecoAlert.getHighlightEnd();
        if (remaining > 0) {
            operations.add(Ops.Factory.retain(remaining));
        }

        // List.copyOf produces an unmodifiable list for Alternatives.
        return new Alternatives(List.copyOf(operations));
    }

    public static Highlights toHighlights(GecoAlert gecoAlert) {
        return new Highlights(gecoAlert.getHighlightBegin(), gecoAlert.getHighlightEnd());
    }

    /**
     * Produces one Alert per GecoAlert in input order, each with a TransformJSON built from the
     * shared offset and length.
     */
    public static List<Alert> transformGecoAlertToAlert(
            List<GecoAlert> gecoAlertList, int textOffset, int textLength) {

        List<Alert> alertList = new ArrayList<>(gecoAlertList.size());
        for (GecoAlert gecoAlert : gecoAlertList) {
            Alert alert = new Alert(gecoAlert);
            alert.setTransformJSON(convertToTransformJSON(textOffset, textLength, gecoAlert));
            alertList.add(alert);
        }
        return alertList;
    }

}
