/*
 * Value object for one suggestion in a session's result list: where it applies, its category,
 * several flags and the replacement options that can resolve it. Identity is the combination of
 * session id, suggestion id and category. Two objects that differ only in highlight, flags,
 * outcome or replacements therefore compare equal and hash alike, so a set keeps just one of them.
 * description and replacements are transient, so Java serialization leaves them out and they read
 * back as null.
 */
package com.wellaro.sdk;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WellaroSuggestion {
    public String sessionId;
    public int suggestionId;
    public Category category;
    public WellaroHighlight highlight;
    public transient String description;
    /**
     * The flag fields are boxed Booleans and may be null; unboxing a null one into boolean throws
     * NullPointerException.
     */
    public Boolean isOnline;
    public Boolean isPremium;
    /**
     * final, so it is set only by the constructor, unlike the other public fields.
     */
    public final Boolean canBeAddedToDictionary;
    public Boolean isFullSentenceRewrite;
    public String outcome;
    public String impact;

    public transient List<WellaroReplacement> replacements;

    public enum Category {
        Enhancement,
        Grammar,
        Punctuation,
        SentenceStructure,
        Spelling,
        Style
    }

    public WellaroSuggestion(String sessionId,
                               int suggestionId,
                               Category category,
                               WellaroHighlight highlight,
                               String description,
                               Boolean isOnline,
                               Boolean isPremium,
                               Boolean canBeAddedToDictionary,
                               Boolean isFullSentenceRewrite,
                               String outcome,
                               String impact,
                               List<WellaroReplacement> replacements) {
        this.sessionId = sessionId;
        this.suggestionId = suggestionId;
        this.category = category;
        this.highlight = highlight;
        this.description = description;
        this.isOnline = isOnline;
        this.isPremium = isPremium;
        this.canBeAddedToDictionary = canBeAddedToDictionary;
        this.isFullSentenceRewrite = isFullSentenceRewrite;
        this.outcome = outcome;
        this.replacements = replacements;
        this.impact = impact;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses, and a null argument fails it and returns false.
        // EqualsBuilder compares the nullable sessionId and category without throwing.
        if (o instanceof WellaroSuggestion) {
            WellaroSuggestion other = (WellaroSuggestion) o;
            return new EqualsBuilder()
                    .append(this.suggestionId, other.suggestionId)
                    .append(this.sessionId, other.sessionId)
                    .append(this.category, other.category)
                    .isEquals();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields equals compares, so equal suggestions always share a
        // hash code as sets and map keys require.
        return new HashCodeBuilder()
                .append(sessionId).append(suggestionId).append(category).toHashCode();
    }

    @Override
    public String toString() {
        // Omits sessionId, description and canBeAddedToDictionary. Replacements print through
        // WellaroReplacement.toString.
        return "WellaroSuggestion{" +
                "replacements=" + replacements +
                ", suggestionId=" + suggestionId +
                ", category=" + category +
                ", highlight=" + highlight +
                ", isOnline=" + isOnline +
                ", isPremium=" + isPremium +
                ", outcome=" + outcome +
                ", impact=" + impact +
                ", isFullSentenceRewrite=" + isFullSentenceRewrite +
                '}';
    }
}
