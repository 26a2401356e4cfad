package com.samsung.phoebus.audio.generate;

import com.samsung.phoebus.audio.AudioChunk;

/** Where PhRecorder takes its chunks from. */
public interface AudioChunkSource {
    void startRecording();

    /** An AudioRecord.RECORDSTATE_* value. */
    int getRecordingState();

    /** The next chunk, or null when none is there yet or the source is closed. */
    AudioChunk getChunk();

    boolean isClosed();

    void stop();

    void release();
}
