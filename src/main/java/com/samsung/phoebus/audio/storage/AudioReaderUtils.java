/*
 * Makes a fresh AudioReader over a Storage, each with its own read index, so several readers can
 * walk the same stored chunks independently.
 */
package com.samsung.phoebus.audio.storage;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.AudioReader;

public final class AudioReaderUtils {
    private AudioReaderUtils() {
    }

    /** A reader of its own over the storage, from its first chunk on. */
    public static AudioReader getAudioReaderFromStorage(Storage storage) {
        return new AudioReader() {
            private int mIndex;
            private boolean mClosed;

            @Override
            public AudioChunk getChunk() {
                // Returns null both after close() and when the reader has caught up with what is
                // stored so far. Storage may still grow, so a null alone doesn't mean the end.
                if (mClosed || mIndex >= storage.size()) {
                    return null;
                }
                return storage.getChunk(mIndex++);
            }

            @Override
            public boolean isClosed() {
                // Reports closed only once the storage is closed and every stored chunk has been
                // read. For example, a closed storage with 5 chunks and mIndex 3 still counts as
                // open.
                return mClosed || (storage.isClosed() && mIndex >= storage.size());
            }

            @Override
            public void close() {
                mClosed = true;
            }

            @Override
            public AudioParams getAudioParams() {
                return storage.getAudioParam();
            }
        };
    }
}
