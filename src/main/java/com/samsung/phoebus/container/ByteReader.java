package com.samsung.phoebus.container;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/** Random access to written audio bytes: positions run from position() to limit(). */
public interface ByteReader {
    byte get(int offset);

    /** Copies up to size bytes from start into dst; returns the count copied. */
    int get(int start, int size, ByteBuffer dst);

    /** Copies up to size samples from start into dst; returns the count copied. */
    int get(int start, int size, ShortBuffer dst);

    /** Tells readers of the same buffer apart. */
    default int id() {
        return System.identityHashCode(this);
    }

    int limit();

    int position();

    ByteReader slice(int start, int end);
}
