/*
 * Fixed-size byte ring addressed by absolute offsets that keep growing as bytes are written. limit
 * is the total count of bytes written so far and position the oldest offset still held, so readers
 * can keep offsets across wraps; reads before position throw BufferUnderflowException. Slices
 * share the storage but report their own bounds.
 */
package com.samsung.phoebus.container;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class RingBuffer implements ByteReader {

    private final ByteBuffer mBuffer;
    private final int mId;
    private int round;

    /**
     * Ids for new buffers come from this shared counter; slices reuse their parent's id.
     */
    private static final AtomicInteger mCounting = new AtomicInteger(722);

    public RingBuffer(int capacity) {
        this(ByteBuffer.allocate(capacity));
    }

    private RingBuffer(ByteBuffer buffer) {
        this(buffer, 0);
    }

    private RingBuffer(ByteBuffer buffer, int thisRound) {
        this(buffer, thisRound, mCounting.getAndIncrement());
    }
    private RingBuffer(ByteBuffer buffer, int thisRound, int id) {
        mBuffer = buffer;
        round = thisRound;
        mId = id;
    }

    public void put(ByteBuffer byteBuffer) {
        while (byteBuffer.hasRemaining()) {
            byte b = byteBuffer.get();
            put(b);
        }
    }

    public void put(byte b) {
        // When the backing buffer is full, writing restarts at index 0 and round counts the
        // completed wraps, overwriting the oldest bytes.
        if (!mBuffer.hasRemaining()) {
            ((Buffer) mBuffer).position(0);
            this.round++;
        }
        mBuffer.put(b);
    }

    /**
     * Input 은 Little Endian Byte Order 임
     */
    @Override
    public int get(int start, int size, ShortBuffer dst) {
        if(start < position()) {
            throw new BufferUnderflowException();
        }
        // Shorts are built from byte pairs, lower byte first: bytes 0x34 then 0x12 give 0x1234.
        // With start 100, limit 105 and size 10, (105 - 100) / 2 = 2 shorts are copied.
        int end = Math.min((limit() - start) / 2, size);
        int copy = 0;
        for(int i = 0; i < end; i++) {
            int pos = start + i * 2;
            short b0 = (short) (get(pos) & 0xFF);
            short b1 = (short) ((get(pos + 1) & 0xFF) << 8);
            short s = (short) (b1 | b0);
            dst.put(s);
            copy++;
        }
        return copy;
    }

    @Override
    public int get(int start, int size, ByteBuffer dst) {
        if(start < position()) {
            throw new BufferUnderflowException();
        }
        // Copies up to the smaller of size and the space left in dst, stopping at limit; the
        // return value is the number of bytes copied.
        int c = Math.min(dst.remaining(), size) + start;
        c = Math.min(c, limit());
        int i = start;
        for(; i < c; i++) {
            dst.put(get(i));
        }
        return i - start;
    }

    @Override
    public byte get(int offset) {
        if(offset < position()) {
            throw new BufferUnderflowException();
        }
        if (offset >= limit()) {
            throw new IndexOutOfBoundsException();
        }
        // An absolute offset maps to offset modulo capacity; with capacity 10 and 23 bytes
        // written, offset 15 reads index 5.
        return mBuffer.get(offset % mBuffer.capacity());
    }

    public int capacity() {
        return mBuffer.capacity();
    }

    @Override
    public int id() {
        return mId;
    }

    /**
     * With capacity 10 and 23 bytes written, round is 2 and the inner position 3, giving limit 23
     * and position 13.
     */
    @Override
    public int limit() {
        return mBuffer.capacity() * round + mBuffer.position();
    }

    @Override
    public int position() {
        return Math.max(limit() - mBuffer.capacity(), 0);
    }


    @Override
    public ByteReader slice(int start, int end) {
        if(start < position()) {
            throw new BufferUnderflowException();
        }
        // The slice shares the backing bytes, but its position and limit are fixed at start and
        // end, so the get methods check against those bounds.
        return new RingBuffer(mBuffer, round, id()) {
            @Override
            public int position() {
                return start;
            }

            @Override
            public int limit() {
                return end;
            }
        };
    }

    @Override
    public String toString() {
        if(mBuffer.hasArray()) {
            return getClass().getName() + "[pos=" + position()
                    + " lim=" + limit()
                    + " cap=" + capacity()
                    + "] inner::" + mBuffer.toString();
        }
        return getClass().getName() + "[pos=" + position()
                + " lim=" + limit()
                + " cap=" + capacity()
                + "] inner::" + mBuffer.toString() + "\n==>> NO ARRAY";
    }
}
