/*
 * Takes pushed PCM bytes, cuts them into chunks of the params' chunk size and queues them for a
 * reader. putAudioData and close synchronize with each other on the pending buffer. getChunk and
 * isClosed touch only the lock-free queue, so a reader can poll without waiting on the writer.
 */
package com.samsung.phoebus.utils.audio;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.AudioReader;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Turns PCM bytes that a caller pushes into 20 ms chunks to read. The bytes of a part chunk wait
 * for the next push, or for close(), which hands them on as a last, shorter chunk.
 */
public class ByteToAudioReader implements AudioReader {
    private final AudioParams mParams;
    private final int mChunkBytes;
    private final ConcurrentLinkedQueue<AudioChunk> mChunks = new ConcurrentLinkedQueue<>();
    private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();
    private volatile boolean mClosed;
    private long mSize;

    public ByteToAudioReader(int sampleRate, int audioFormat, int channelConfig) {
        mParams = new AudioParams.Builder().setSampleRate(sampleRate).setAudioFormat(audioFormat)
                .setChannelConfig(channelConfig).build();
        // Bytes per chunk, at two bytes per sample.
        mChunkBytes = mParams.getChunkSamples() * 2;
    }

    public synchronized void putAudioData(byte[] data) {
        if (mClosed || data == null) {
            return;
        }
        // Counts every byte pushed, including bytes still pending in a part chunk.
        mSize += data.length;
        mPending.write(data, 0, data.length);
        byte[] pending = mPending.toByteArray();
        // For example, with 640-byte chunks, 1000 pending bytes give whole = 640: one chunk is
        // queued and 360 bytes stay pending.
        int whole = pending.length - pending.length % mChunkBytes;
        for (int offset = 0; offset < whole; offset += mChunkBytes) {
            mChunks.offer(toChunk(pending, offset, mChunkBytes));
        }
        mPending.reset();
        // Only the leftover tail is written back, so the pending buffer always holds less than one
        // chunk.
        mPending.write(pending, whole, pending.length - whole);
    }

    private static AudioChunk toChunk(byte[] data, int offset, int length) {
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, length);
        // Chunks made here carry no end-point state (null).
        return new AudioChunk(AudioUtils.getShortAudio(part), null);
    }

    /** Bytes pushed so far. */
    public synchronized long size() {
        return mSize;
    }

    @Override
    public AudioChunk getChunk() {
        // Returns null both when no whole chunk is ready yet and after the last one. isClosed
        // tells the two cases apart.
        return mChunks.poll();
    }

    @Override
    public boolean isClosed() {
        // True only after the queue drains, so the chunks that close() queued are still read.
        return mClosed && mChunks.isEmpty();
    }

    @Override
    public synchronized void close() {
        if (mClosed) {
            return;
        }
        // An odd trailing byte can't form a sample and is dropped. For example, 7 pending bytes
        // give a 6-byte last chunk, and a single byte gives none.
        if (mPending.size() >= 2) {
            mChunks.offer(toChunk(mPending.toByteArray(), 0, mPending.size() & ~1));
        }
        mPending.reset();
        // Set after the last chunk is queued, so isClosed can't report true while that chunk is
        // still being added.
        mClosed = true;
    }

    @Override
    public AudioParams getAudioParams() {
        return mParams;
    }
}
