/*
 * Keeps one Track per Key in a concurrent map, all sharing one Executor that delivers listener
 * notifications; the default is a single-thread executor, so notification tasks from successive
 * puts run one at a time in submission order. Tracks are created by generateTrack, which replaces
 * any track already under the key, or by getOrGenerateTrack, which creates one only when absent.
 */
package com.samsung.phoebus.container;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class Container {

    private final Executor mExecutor;
    private final Map<Key<?>, Track<?>> tracks = new ConcurrentHashMap<>();

    public Container(Executor executor) {
        mExecutor = executor;
    }

    public Container() {
        this(Executors.newSingleThreadExecutor());
    }

    public <T> Track<T> generateTrack(Key<T> key) {
        return generateTrack(key, null);
    }

    /**
     * The optional consumer runs synchronously on the putting thread, before listeners are
     * notified.
     */
    public <T> Track<T> generateTrack(Key<T> key, Consumer<T> consumer) {
        TrackImpl<T> t = new TrackImpl<>(consumer, mExecutor);
        tracks.put(key, t);
        return t;
    }

    private <T> Track<T> makeTrack(Key<T> key) {
        Track<T> t = new TrackImpl<>(null, mExecutor);
        return t;
    }

    /**
     * Merges the recorded events of every track into one list ordered by creation time.
     */
    public List<TimeEvent<?>> dumpTracks() {
        return tracks.values().parallelStream().map(Track::dump).flatMap(List::stream).sorted().collect(Collectors.toList());
    }

    public <T> Track<T> getOrGenerateTrack(Key<T> key) {
        return (Track<T>) tracks.computeIfAbsent(key, (k) -> makeTrack(k));
    }

    public <T> Track<T> getTrack(Key<T> key) {
        return (Track<T>) tracks.get(key);
    }

    /**
     * Has no effect when no track exists for the key yet.
     */
    public <T> void listen(Key<T> key, Consumer<T> consumer) {
        Track t = tracks.get(key);
        if(t != null) {
            t.register(consumer);
        }
    }

    public static class TrackImpl<T> implements Track<T>{

        private final Consumer<T> mConsumer;
        private final Executor mExecutor;
        private final LinkedList<TimeEvent<T>> mList = new LinkedList<>();
        /**
         * A concurrent set, so registering the same consumer twice keeps one entry.
         */
        private final Set<Consumer<T>> listeners = ConcurrentHashMap.newKeySet(1);

        private TrackImpl(Consumer<T> consumer, Executor executor) {

            mConsumer = consumer;
            mExecutor = executor;
        }

        @Override
        public List<TimeEvent<T>> dump() {
            // Returns the internal list itself, not a copy.
            return mList;
        }

        private void notifyAll(final T object) {
            listeners.parallelStream().forEach(consumer -> notifyConsumer(object, consumer));
        }

        /**
         * Listeners are notified on the executor through a parallel stream, so their order within
         * one put is not fixed.
         */
        @Override
        public void put(final T object) {
            if(mConsumer != null) {
                mConsumer.accept(object);
            }
            mExecutor.execute(() -> notifyAll(object));
        }

        private static <T> void notifyConsumer(T object, Consumer<T> consumer) {
            consumer.accept(object);
        }

        @Override
        public void register(Consumer<T> consumer) {
            listeners.add(consumer);
        }

        @Override
        public void unregister(Consumer<T> consumer) {
            listeners.remove(consumer);
        }
    }

}
