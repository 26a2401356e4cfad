/*
 * Wraps one AudioRecord built from AudioParams and hands out chunks of up to 20 ms with no speech
 * state attached. mClosed marks the end: stop, a failed start or a read error sets it, after which
 * getChunk returns null. release stays a separate step after stop.
 */
package com.samsung.phoebus.audio.generate;

import android.annotation.SuppressLint;
import android.media.AudioRecord;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.utils.PhLog;

import java.util.Arrays;

/** The microphone through AudioRecord, read in 20 ms chunks. */
public class AudioMicInput implements AudioChunkSource {
    private static final String TAG = "AudioMicInput";
    private final AudioRecord mRecord;
    private final int mChunkSamples;
    private boolean mClosed;

    @SuppressLint("MissingPermission")
    public AudioMicInput(AudioParams params) {
        mChunkSamples = params.getChunkSamples();
        int minSize = AudioRecord.getMinBufferSize(params.getSampleRate(), params.getChannelConfig(), params.getAudioFormat());
        // The buffer holds at least ten chunks: 640 samples of 16 kHz stereo give 640 × 2 bytes ×
        // 10 = 12800 bytes, unless the platform minimum is larger.
        mRecord = new AudioRecord(params.getSource(), params.getSampleRate(), params.getChannelConfig(),
                params.getAudioFormat(), Math.max(minSize, mChunkSamples * 2 * 10));
    }

    @Override
    public void startRecording() {
        if (mRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            mRecord.startRecording();
        } else {
            PhLog.e(TAG, "AudioRecord not initialized");
            mClosed = true;
        }
    }

    @Override
    public int getRecordingState() {
        // A microphone that failed to open counts as recording, so PhRecorder stops retrying the
        // start and then finds it closed.
        return mClosed ? AudioRecord.RECORDSTATE_RECORDING : mRecord.getRecordingState();
    }

    @Override
    public AudioChunk getChunk() {
        if (mClosed) {
            return null;
        }
        short[] buffer = new short[mChunkSamples];
        // A negative result is an AudioRecord error code and closes the source; zero samples give
        // null rather than an empty chunk.
        int read = mRecord.read(buffer, 0, mChunkSamples);
        if (read < 0) {
            PhLog.e(TAG, "read error " + read);
            mClosed = true;
            return null;
        }
        // A short read is trimmed so the chunk's length equals the samples actually read.
        return read == 0 ? null : new AudioChunk(read == mChunkSamples ? buffer : Arrays.copyOf(buffer, read), null);
    }

    @Override
    public boolean isClosed() {
        return mClosed;
    }

    @Override
    public void stop() {
        mClosed = true;
        // The recorder is stopped only while recording; it is not released here.
        if (mRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mRecord.stop();
        }
    }

    @Override
    public void release() {
        mRecord.release();
    }
}
