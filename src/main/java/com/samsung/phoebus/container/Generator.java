/*
 * Two ways of feeding bytes into a shared RingBuffer and handing that buffer, as a ByteReader, to
 * attached receivers. The pull variant from create(Supplier) loops on its own, asking the supplier
 * for data while at least one receiver is attached; the push variant from create() is fed by push
 * calls and notifies receivers on its executor. Receivers get the ring buffer itself each time and
 * read it by absolute offsets.
 */
package com.samsung.phoebus.container;

import com.samsung.phoebus.utils.concurrent.DefaultExecutor;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

public interface Generator {

    static Generator create(Supplier<ByteBuffer> bufferSupplier) {
        return new GeneratorImpl(bufferSupplier);
    }

    static Generator create() {
        return new PushGeneratorImpl();
    }


    void attach(Consumer<? super ByteReader> receiver);

    void detach(Consumer<? super ByteReader> receiver);

    void push(ByteBuffer buffer);

    Generator setExecutor(Executor executor);

    class GeneratorImpl implements Generator {

        private static final String TAG = "Generator";

        private Executor mExecutor;

        private final List<Consumer<? super ByteReader>> receivers = new CopyOnWriteArrayList<>();

        /**
         * Holds the loop to start on the next attach, or a no-op while a loop is already running.
         */
        private Runnable doRun = this::run;
        private final RingBuffer mRingBuffer = new RingBuffer(1920000);
        private final Supplier<ByteBuffer> mSupplier;

        private GeneratorImpl(Supplier<ByteBuffer> bufferSupplier) {
            mSupplier = bufferSupplier;
        }

        private void run() {
            // while the loop is running, further attaches must not start another one
            doRun = () -> {};
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (receivers) {
                    // An empty receiver list ends the loop and re-arms doRun under the same lock
                    // attach uses, so an attach racing this exit is either seen here or starts a
                    // fresh loop.
                    if (receivers.isEmpty()) {
                        doRun = this::run;
                        return;
                    }
                }
                // The supplier must not return null; an empty buffer skips both the put and the
                // receiver calls for this pass.
                ByteBuffer audio = mSupplier.get();
                if (audio.hasRemaining()) {
                    mRingBuffer.put(audio);
                    receivers.forEach(c -> c.accept(mRingBuffer));
                }

                // A short timed wait between passes; an interrupt during it ends the loop just
                // like an interrupt flag seen at the top.
                synchronized (TAG) {
                    try {
                        TAG.wait(0, 1);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            // After an interrupt all receivers are dropped and the loop is re-armed for the next
            // attach.
            synchronized (receivers) {
                receivers.clear();
                doRun = this::run;
            }
        }

        @Override
        public void attach(Consumer<? super ByteReader> receiver) {
            Runnable r;
            synchronized (receivers) {
                receivers.add(receiver);
                r = doRun;
                doRun = () -> {};
            }
            // Without an executor the loop runs on the calling thread, so attach blocks until the
            // receivers are gone or the thread is interrupted.
            if(mExecutor != null) {
                mExecutor.execute(r);
            } else {
                r.run();
            }

        }

        @Override
        public void detach(Consumer<? super ByteReader> receiver) {
            receivers.remove(receiver);
        }

        @Override
        public void push(ByteBuffer buffer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Generator setExecutor(Executor executor) {
            mExecutor = executor;
            return this;
        }
    }

    class PushGeneratorImpl implements Generator {

        private static final String TAG = "PGenerator";

        private final List<Consumer<? super ByteReader>> receivers = new CopyOnWriteArrayList<>();
        private Executor mExecutor = new DefaultExecutor();
        private final RingBuffer mRingBuffer = new RingBuffer(1920000);

        @Override
        public void attach(Consumer<? super ByteReader> receiver) {
            if(receiver != null) {
                receivers.add(receiver);
            }
        }

        @Override
        public void detach(Consumer<? super ByteReader> receiver) {
            receivers.remove(receiver);
        }

        /**
         * Copies every remaining byte into the ring buffer, consuming the given buffer, then
         * schedules one notification if anyone is attached.
         */
        @Override
        public void push(ByteBuffer buffer) {
            if (!buffer.hasRemaining()) {
                return;
            }

            mRingBuffer.put(buffer);
            if(!receivers.isEmpty()) {
                mExecutor.execute(this::notifyToConsumer);
            }
        }

        @Override
        public PushGeneratorImpl setExecutor(Executor executor) {
            // A new executor is taken only while the current one is non-null.
            if (mExecutor != null) {
                mExecutor = executor;
            }
            return this;
        }

        /**
         * Synchronized so that notifications scheduled by successive pushes never run
         * concurrently.
         */
        private synchronized void notifyToConsumer() {
            receivers.forEach(r -> notifyReceiver(this, r));
        }

        private static void notifyReceiver(PushGeneratorImpl generatorImpl, Consumer r) {
            r.accept(generatorImpl.mRingBuffer);
        }
    }
}
