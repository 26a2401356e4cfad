/*
 * Links interceptors into a singly linked chain: writeNext hands a block to the next link, and
 * close and complete are passed from each link to its successor.
 */
package com.samsung.phoebus.pipe;

import java.util.Optional;

public abstract class DecoratorChain implements ByteWriteInterceptor, AutoCloseable {

    // Writes the block to the given link of the chain.
    public static Integer writeViaChain(byte[] block, int length, DecoratorChain chain) {
        return chain.write(block, length);
    }

    @Override
    public void close() {
        // Exceptions thrown while closing the downstream links are printed instead of propagated.
        try {
            Optional.ofNullable(mNext).ifPresent(DecoratorChain::close);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    public void complete() {
        Optional.ofNullable(mNext)
                .ifPresent(DecoratorChain::complete);
    }

    public DecoratorChain getNext() {
        return mNext;
    }

    public boolean hasNext() {
        return mNext != null;
    }

    private DecoratorChain mNext;

    /**
     * Returns this so links can be wired in one expression.
     */
    public final DecoratorChain setNext(DecoratorChain next) {
        mNext = next;
        return this;
    }

    /**
     * Returns the count reported by the next link, or 0 when this is the last link.
     */
    public int writeNext(byte[] recognizeData, int length) {
        return Optional.ofNullable(mNext)
                .map(next -> writeViaChain(recognizeData, length, next))
                .orElse(0);
    }
}
