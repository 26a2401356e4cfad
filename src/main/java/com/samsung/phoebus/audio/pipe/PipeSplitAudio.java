package com.samsung.phoebus.audio.pipe;

import com.samsung.android.voice.engine.VoiceActivityDetector.SpeechState;
import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.AudioReader;

/**
 * One utterance of a longer recording: reads the shared root on from where the previous split
 * stopped, up to and including the chunk where the end-point detector saw the speech end, or to
 * the end of the recording. Its offset is where it started in the recording.
 */
public class PipeSplitAudio implements AudioReader {
    private final PipeMarkableAudio mRoot;
    private final int mOffsetInMillis;
    private volatile boolean mClosed;

    public PipeSplitAudio(PipeMarkableAudio root) {
        mRoot = root;
        mOffsetInMillis = root.getMarkInMillis();
    }

    @Override
    public AudioChunk getChunk() {
        if (mClosed) {
            return null;
        }
        AudioChunk chunk = mRoot.getChunk();
        if (chunk != null && chunk.getEpd() == SpeechState.STATE_END_SPEECH) {
            mClosed = true;
        }
        return chunk;
    }

    @Override
    public boolean isClosed() {
        return mClosed || mRoot.isClosed();
    }

    @Override
    public void close() {
        mClosed = true;
    }

    @Override
    public AudioParams getAudioParams() {
        return mRoot.getAudioParams();
    }

    @Override
    public int getOffsetInMillis() {
        return mOffsetInMillis;
    }
}
