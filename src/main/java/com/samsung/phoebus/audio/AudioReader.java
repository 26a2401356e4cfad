package com.samsung.phoebus.audio;

/**
 * Reads the chunks of a recording in order. getChunk returns null while no new chunk is there;
 * isClosed is true once the recording has ended and every chunk was read.
 */
public interface AudioReader {
    AudioChunk getChunk();

    boolean isClosed();

    void close();

    AudioParams getAudioParams();

    default int getSampleRate() {
        return getAudioParams().getSampleRate();
    }

    /** Where this reader's first chunk lies in the recording. */
    default int getOffsetInMillis() {
        return 0;
    }
}
