package com.samsung.phoebus.audio;

/**
 * Silence allowed inside the speech and after its end, in ms (negative: the session's default).
 */
public class SpeechEndPoint {
    private final long mSilenceMs;
    private final long mEndPointMs;

    public SpeechEndPoint(long silenceMs, long endPointMs) {
        mSilenceMs = silenceMs;
        mEndPointMs = endPointMs;
    }

    public long getSilenceMs() {
        return mSilenceMs;
    }

    public long getEndPointMs() {
        return mEndPointMs;
    }
}
