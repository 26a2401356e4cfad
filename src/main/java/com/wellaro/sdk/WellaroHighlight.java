package com.wellaro.sdk;

/**
 * The span of the checked text that a suggestion marks: [start, end) and the text in it.
 */
public class WellaroHighlight {
    private int start;
    private int end;
    private final String text;

    public WellaroHighlight(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }

    /** Moves the start, keeping the end. */
    public void resetStart(int start) {
        this.start = start;
    }

    /** Ends the span length characters after its start. */
    public void resetEnd(int length) {
        this.end = start + length;
    }

    @Override
    public String toString() {
        return "WellaroHighlight{start=" + start + ", end=" + end + ", text='" + text + "'}";
    }
}
