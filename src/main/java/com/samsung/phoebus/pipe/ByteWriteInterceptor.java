package com.samsung.phoebus.pipe;

/** A step that audio bytes are written through; returns the count it took. */
public interface ByteWriteInterceptor {
    int write(byte[] data, int length);
}
