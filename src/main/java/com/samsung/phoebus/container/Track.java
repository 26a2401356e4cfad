/*
 * Channel contract: put values reach registered consumers; link forwards this track's puts into
 * another track.
 */
package com.samsung.phoebus.container;

import java.util.List;
import java.util.function.Consumer;

public interface Track<T> {
    default void link(Track<T> track) {
        register(track::put);
    }

    void put(T t);
    void register(Consumer<T> t);
    void unregister(Consumer<T> t);

    List<TimeEvent<T>> dump();
}
