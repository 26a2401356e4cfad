/*
 * Carries chunks from the wake-up engine to the recorder: the queue and volatile flags let one
 * thread put chunks while another polls them.
 */
package com.samsung.phoebus.audio.generate;

import android.media.AudioRecord;

import com.samsung.phoebus.audio.AudioChunk;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Audio that the wake-up engine hands on: chunks are queued by put() and read in order until
 * finish().
 */
public class ExternalWakeUpAudioInput implements AudioChunkSource {
    private final ConcurrentLinkedQueue<AudioChunk> mChunks = new ConcurrentLinkedQueue<>();
    private volatile boolean mFinished;
    private volatile boolean mStarted;

    public void put(AudioChunk chunk) {
        mChunks.offer(chunk);
    }

    public void finish() {
        mFinished = true;
    }

    @Override
    public void startRecording() {
        mStarted = true;
    }

    @Override
    public int getRecordingState() {
        // Reports recording as soon as startRecording is called; nothing else changes this state.
        return mStarted ? AudioRecord.RECORDSTATE_RECORDING : AudioRecord.RECORDSTATE_STOPPED;
    }

    @Override
    public AudioChunk getChunk() {
        return mChunks.poll();
    }

    @Override
    public boolean isClosed() {
        // Closed only after finish or stop and once the queue is drained, so chunks put before the
        // end are still read.
        return mFinished && mChunks.isEmpty();
    }

    @Override
    public void stop() {
        mFinished = true;
    }

    @Override
    public void release() {
        // Queued chunks are dropped; later polls return null.
        mChunks.clear();
    }
}
