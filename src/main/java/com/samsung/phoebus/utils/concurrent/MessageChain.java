/*
 * Runs submitted tasks one after another on an executor by adding each one to a CompletableFuture
 * chain whose tail is kept under the instance lock. Each thenRunInChain call attaches the new task
 * after the current tail and makes it the new tail, so on a multi-threaded pool tasks still start
 * in the order they were submitted. If the tail is already cancelled or failed at submission, the
 * chain restarts from a fresh start point, so an earlier failure does not skip the new task. A
 * tail that fails after a task was attached still makes that task complete exceptionally without
 * running.
 */
package com.samsung.phoebus.utils.concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.function.Supplier;

public interface MessageChain {

    /**
     * Shared chain on the common pool, created when the interface is first initialized.
     */
    MessageChain defaultChain = create();

    class MessageChainImpl implements MessageChain {
        private final Executor executor;
        /**
         * Current tail; read and replaced only inside synchronized methods.
         */
        private CompletableFuture<Void> chain;

        private MessageChainImpl(Executor executor) {
            this.executor = executor;
            // Starting from a completed future lets the first task run at once.
            this.chain = CompletableFuture.completedFuture(null);
        }

        @Override
        public synchronized Future<Void> thenRunInChain(Runnable runnable) {
            if (this.chain.isCancelled() || this.chain.isCompletedExceptionally()) {
                System.out.println("chain renew " + this.chain);
                this.chain = CompletableFuture.completedFuture(null);
            }
            return this.chain = this.chain.thenRunAsync(runnable, executor);
        }

        @Override
        public synchronized <T> Future<T> thenRunInChain(Supplier<T> supplier) {
            if (this.chain.isCancelled() || this.chain.isCompletedExceptionally()) {
                System.out.println("chain renew " + this.chain);
                // After a restart the supplier is submitted directly; the new tail is derived from
                // it so that the next task waits for it.
                final CompletableFuture<T> renew = CompletableFuture.supplyAsync(supplier, executor);
                this.chain = renew.thenRun(MessageChainImpl::runNoOp);
                return renew;
            } else {
                final CompletableFuture<Void> oneChain = new CompletableFuture<>();
                // If the supplier throws, oneChain.complete is never reached, and the whenComplete
                // below fails oneChain instead, so a later task sees the failure and triggers a
                // restart.
                CompletableFuture<T> see = chain.thenApplyAsync(
                        next -> {
                            T out = supplier.get();
                            oneChain.complete(null);
                            return out;
                        }
                );
                see.whenComplete((out, error) -> {
                    if (error != null) {
                        oneChain.completeExceptionally(error);
                    }
                });
                // The next task waits on oneChain, which completes right after the supplier
                // returns, or fails if the supplier or an earlier link fails.
                this.chain = oneChain;
                return see;
            }
        }

        private static void lambdaNoOp() {
            return;
        }
        /**
         * Used as a Runnable method reference to turn a typed future into the Void tail.
         */
        public static void runNoOp() {
            lambdaNoOp();
        }
    }

    static MessageChain create(Executor executor) {
        return new MessageChainImpl(executor);
    }

    static MessageChain create() {
        return new MessageChainImpl(ForkJoinPool.commonPool());
    }

    Future<Void> thenRunInChain(Runnable runnable);

    <T> Future<T> thenRunInChain(Supplier<T> supplier);
}
