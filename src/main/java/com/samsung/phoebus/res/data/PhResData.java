/*
 * Common view of a resource source: its version, the resource object, a filesystem path and a
 * validity check. Static factories build the in-use directory description.
 */
package com.samsung.phoebus.res.data;

import java.io.File;

public interface PhResData<ResType, VersionType> {

    PhResVersion<VersionType> getPhVersion();

    default VersionType getVersion() {
        return getPhVersion().getVersion();
    }

    ResType getRes();

    String getResPath();

    boolean isValid();

    /**
     * Sources that hold nothing to clean up keep this default and report false.
     */
    default boolean delete() { return false; }

    /**
     * Returns an InUseResData when the path is an existing directory, otherwise a NoInUseResData
     * holding the same raw version value.
     */
    static <T> PhResData<File, T> getInUseResInfo(String path, PhResVersion<T> version) {
        PhResData<File, T> res = new InUseResData<>(path, version);
        if (res.isValid()) return res;
        return getNoInUseResInfo(path, version.getVersion());
    }

    static <V> NoInUseResData<V> getNoInUseResInfo(String path, V noneVersion) {
        return new NoInUseResData<>(path, noneVersion);
    }
}
