/*
 * Wraps an item with its construction time in uptime milliseconds; events sort by that time.
 */
package com.samsung.phoebus.container;

import android.os.SystemClock;

public final class TimeEvent<T> implements Comparable<TimeEvent<?>> {

    private final long created = SystemClock.uptimeMillis();
    private final T item;

    public TimeEvent(T item) {
        this.item = item;
    }

    public long getCreated() {
        return created;
    }

    public T getItem() {
        return item;
    }

    @Override
    public String toString() {
        return "[Created:" + created + " ?={" + item + "}@" + Integer.toHexString(hashCode()) + "]";
    }

    @Override
    public int compareTo(TimeEvent<?> o) {
        // Difference cast to int: created 1500 against 1200 gives 300, so the later event sorts
        // after.
        return  (int) (created - o.created);
    }
}
