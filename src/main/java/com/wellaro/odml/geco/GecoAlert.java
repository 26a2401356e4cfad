/*
 * Immutable value for one alert: a begin-to-end range that apply replaces, a separate highlight
 * range, the replacement and original text, and a numeric type. apply splices the replacement into
 * any given string, and equals and hashCode compare all seven fields.
 */
package com.wellaro.odml.geco;

import java.util.Objects;

public class GecoAlert {
    public static final int TYPE_GRAMMAR = 5;
    public static final int TYPE_AUTOCORRECT = 0;

    // Alert boundaries
    private final int begin;
    private final int end;

    // Highlight boundaries
    private final int highlightBegin;
    private final int highlightEnd;

    // The text to replace the highlighted text with.
    private final String replacement;


    // The original text.
    private final String text;


    private final int type;

    /**
     * Parameters interleave the two ranges (begin, highlightBegin, end, highlightEnd), unlike the
     * field order, so callers must follow this order.
     */
    public GecoAlert(
            int begin,
            int highlightBegin,
            int end,
            int highlightEnd,
            String replacement,
            String text,
            int type
    ) {
        this.begin = begin;
        this.end = end;

        this.highlightBegin = highlightBegin;
        this.highlightEnd = highlightEnd;

        this.replacement=replacement;
        this.text=text;
        this.type = type;
    }

    public String apply(String originalText) {
        // Uses begin and end, not the highlight range; e.g. "teh cat" with 0, 3 and "the" gives
        // "the cat". Needs 0 <= begin <= end <= length, else StringIndexOutOfBoundsException.
        return originalText.substring(0, begin) + replacement + originalText.substring(end);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so an instance of a subclass never equals a GecoAlert.
        if (o == null || getClass() != o.getClass()) return false;
        GecoAlert gecoAlert = (GecoAlert) o;
        // replacement and text must be non-null here, or NullPointerException is thrown.
        return begin == gecoAlert.begin &&
                end == gecoAlert.end &&
                highlightBegin == gecoAlert.highlightBegin &&
                highlightEnd == gecoAlert.highlightEnd &&
                type == gecoAlert.type &&
                replacement.equals(gecoAlert.replacement) &&
                text.equals(gecoAlert.text);
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    public int getHighlightBegin() {
        return highlightBegin;
    }

    public int getHighlightEnd() {
        return highlightEnd;
    }

    public String getReplacement() {
        return replacement;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal alerts produce the same hash.
        return Objects.hash(begin, end, highlightBegin, highlightEnd, replacement, text, type);
    }

    @Override
    public String toString() {
        return "GecoAlert{" +
                "begin=" + begin +
                ", end=" + end +
                ", highlightBegin=" + highlightBegin +
                ", highlightEnd=" + highlightEnd +
                ", replacement='" + replacement + '\'' +
                ", text='" + text + '\'' +
                ", type=" + type +
                '}';
    }
}
