/*
 * Holds a track name and its value type as an immutable pair, with equality and hashing over both
 * so that keys can index maps.
 */
package com.samsung.phoebus.container;

import java.util.Objects;

/** Names a track of a Container and the type of what it carries. */
public final class Key<T> {
    private final String mName;
    private final Class<T> mType;

    public Key(String name, Class<T> type) {
        mName = name;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public Class<T> getType() {
        return mType;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both name and type match, so Key("a", String.class) and Key("a",
        // Integer.class) are different keys.
        return o instanceof Key && mName.equals(((Key<?>) o).mName) && mType.equals(((Key<?>) o).mType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mType);
    }

    @Override
    public String toString() {
        return "Key{" + mName + ", " + mType.getSimpleName() + '}';
    }
}
