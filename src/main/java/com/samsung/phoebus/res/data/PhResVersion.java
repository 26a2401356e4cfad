/*
 * Version wrapper that compares against raw version values, plus a factory for plain integers.
 */
package com.samsung.phoebus.res.data;

public interface PhResVersion<T> extends Comparable<T>{
    T getVersion();

    static PhResVersion<Integer> getIntegerVersion(int version) {
        return new PhResVersion<Integer>() {
            @Override
            public int compareTo(Integer integer) {
                // Plain difference: version 3 against 5 gives -2, meaning older.
                return version - integer;
            }
            @Override
            public Integer getVersion() {
                return version;
            }
        };
    }
}
