/*
 * Wraps another ByteReader and answers every read from it at the same position, returning its
 * counts and positions. Before a byte or buffer read it asks the WakeupTrack for the value at that
 * position. Short reads double the start index to a byte offset for that lookup. The track's value
 * is dereferenced, so a null from getValue throws NullPointerException.
 */
package com.samsung.phoebus.track;

import com.samsung.phoebus.container.ByteReader;
import com.samsung.phoebus.utils.LogDog;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class WakeupByteReader implements ByteReader {
    private final String TAG = "WakeupByteReader";
    private ByteReader mReader;
    private WakeupTrack mTrack;

    public WakeupByteReader(ByteReader reader, WakeupTrack track) {
        this.mReader = reader;
        this.mTrack = track;
    }

    /**
     * Compares by identity, so it is true only for the very reader instance that was wrapped.
     */
    public boolean checkRootReader(ByteReader check) {
        return mReader == check;
    }

    public byte get(int index) {
        String cueResult = mTrack.getValue(index);
        if (cueResult.equals("TRIGGERING"))
            return mReader.get(index);
        else
            return mReader.get(index);
    }

    public int get(int startPosition, int size, ByteBuffer output) {
        LogDog.log(TAG, "get " + startPosition);
        String cueResult = mTrack.getValue(startPosition);
        LogDog.log(TAG, "cueResult "+cueResult);
        int result = mReader.get(startPosition, size, output);
        cueResult.equals("TRIGGERING");
        return result;
    }

    public int get(int startIndex, int size, ShortBuffer output) {
        // A short index is doubled because each short takes two bytes; index 100 looks up byte
        // offset 200.
        String cueResult = mTrack.getValue(startIndex*2);
        int result = mReader.get(startIndex,size,output);
        cueResult.equals("TRIGGERING");
        return result;
    }

    public ByteReader slice(int startPosition, int size) {
        return null;
    }

    public int limit() {
        return mReader.limit();
    }

    public int position() {
        return mReader.position();
    }
}
