package com.samsung.phoebus.recognizer;

/** Natural-language end-point detection: tells whether a partial text reads as a finished sentence. */
public interface INlEpd {
    boolean isEndOfSentence(String partialText);
}
