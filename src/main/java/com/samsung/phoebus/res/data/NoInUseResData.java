/*
 * Represents a resource path with nothing installed: it keeps the path, and wraps a placeholder
 * version in NoneVersion.
 */
package com.samsung.phoebus.res.data;

import com.samsung.phoebus.utils.PhLog;

class NoInUseResData<VersionType> extends InUseResData<VersionType>{
    public NoInUseResData(String rootDirPath, VersionType noneVersion) {
        super(rootDirPath, new NoneVersion<>(noneVersion));
    }

    public static class NoneVersion<V> implements PhResVersion<V> {

        private final V v;

        public NoneVersion(V v) {
            PhLog.d("NoneVersion", "NoneVersion : " + v);
            this.v = v;
        }

        @Override
        public int compareTo(V t) { return -1; }

        @Override
        public V getVersion() {
            return v;
        }
    }
}
