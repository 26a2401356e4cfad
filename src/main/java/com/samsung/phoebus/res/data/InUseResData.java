/*
 * Describes an existing resource directory by path and version; it counts as valid only while that
 * path is a directory. PhResData.getInUseResInfo builds it and falls back to NoInUseResData when
 * it isn't.
 */
package com.samsung.phoebus.res.data;

import java.io.File;

class InUseResData<VersionType> implements PhResData<File, VersionType> {
    private final File mRootDir;
    private final String mRootDirPath;
    private PhResVersion<VersionType> version;

    public InUseResData(String rootDirPath, PhResVersion<VersionType> version) {
        this.mRootDirPath = rootDirPath;
        this.mRootDir = new File(rootDirPath);
        this.version = version;
    }

    @Override
    public PhResVersion<VersionType> getPhVersion() {
        return version;
    }

    @Override
    public File getRes() {
        return mRootDir;
    }

    @Override
    public String getResPath() {
        return mRootDirPath;
    }

    @Override
    public boolean isValid() {
        // Checked against the filesystem on every call, so the result changes if the directory is
        // created or removed later.
        return mRootDir.exists() && mRootDir.isDirectory();
    }
}
