package com.samsung.phoebus.data;

import java.util.Locale;

/** What a recognizer start asks for: the language, and whether partial results are wanted. */
public class SttConfiguration {
    private final Locale mLocale;
    private final boolean mPartialResults;

    public SttConfiguration(Locale locale, boolean partialResults) {
        mLocale = locale;
        mPartialResults = partialResults;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public boolean isPartialResults() {
        return mPartialResults;
    }
}
