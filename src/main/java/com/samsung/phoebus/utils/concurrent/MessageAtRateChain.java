/*
 * Builds a MessageAtRateChain over a scheduled executor by wrapping a plain MessageChain made on
 * it and forwarding both thenRunInChain forms to that chain.
 */
package com.samsung.phoebus.utils.concurrent;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Supplier;

/** A MessageChain whose messages run in order on a scheduled pool. */
public interface MessageAtRateChain extends MessageChain {

    static MessageAtRateChain create(ScheduledExecutorService executor) {
        MessageChain chain = MessageChain.create(executor);
        return new MessageAtRateChain() {
            @Override
            public Future<Void> thenRunInChain(Runnable runnable) {
                // Both forms delegate unchanged, so ordering, results and failures are those of
                // the wrapped chain.
                return chain.thenRunInChain(runnable);
            }

            @Override
            public <T> Future<T> thenRunInChain(Supplier<T> supplier) {
                return chain.thenRunInChain(supplier);
            }
        };
    }
}
