package com.samsung.phoebus.audio.storage;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;

/** The chunks of one recording, in order; closed once the recording ends. */
public interface Storage {
    AudioParams getAudioParam();

    AudioChunk getChunk(int idx);

    AudioChunk getLastChunk();

    boolean isClosed();

    int size();
}
