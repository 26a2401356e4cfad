package com.samsung.phoebus.audio;

import java.util.function.Predicate;

public enum AudioSrc {
    BUILTIN_MIC(chunk -> true),
    /** Audio handed on by the wake-up engine: leading silence before the first speech is dropped. */
    WAKEUP(AudioChunk::isSpeech);

    private final Predicate<AudioChunk> mExcludeFilter;

    AudioSrc(Predicate<AudioChunk> excludeFilter) {
        mExcludeFilter = excludeFilter;
    }

    /** Whether a chunk may start the recording. */
    public Predicate<AudioChunk> getExcludeFilter() {
        return mExcludeFilter;
    }
}
