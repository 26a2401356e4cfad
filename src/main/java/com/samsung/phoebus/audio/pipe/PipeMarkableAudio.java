package com.samsung.phoebus.audio.pipe;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.AudioReader;

/**
 * Passes a reader's chunks on and keeps count of how far it has been read, so the readers that
 * split it (PipeSplitAudio) know where in the recording they start.
 */
public class PipeMarkableAudio implements AudioReader {
    private final AudioReader mSource;
    private long mReadSamples;

    public PipeMarkableAudio(AudioReader source) {
        mSource = source;
    }

    @Override
    public synchronized AudioChunk getChunk() {
        AudioChunk chunk = mSource.getChunk();
        if (chunk != null) {
            mReadSamples += chunk.getShortAudio().length;
        }
        return chunk;
    }

    /** Milliseconds of audio read so far, counted from the source's own start. */
    public synchronized int getMarkInMillis() {
        AudioParams params = getAudioParams();
        return mSource.getOffsetInMillis()
                + (int) (mReadSamples * 1000 / ((long) params.getSampleRate() * params.getChannelCount()));
    }

    @Override
    public boolean isClosed() {
        return mSource.isClosed();
    }

    @Override
    public void close() {
        mSource.close();
    }

    @Override
    public AudioParams getAudioParams() {
        return mSource.getAudioParams();
    }

    @Override
    public int getOffsetInMillis() {
        return mSource.getOffsetInMillis();
    }
}
