/*
 * Maintains one in-use resource directory and replaces its contents from zip data without losing
 * the old copy on failure. An update first checks that the new data is valid and newer. It then
 * renames the directory to a backup, extracts into the original path and calls the caller's hook.
 * On success it records the new version, deletes the source zip and the backup; on any failure it
 * deletes the partial extraction and renames the backup back. mBackup carries the backup location
 * from backup() to deleteBackup() or restore(), so those calls must follow backup() within the
 * same update.
 */
package com.samsung.phoebus.res;

import com.samsung.phoebus.res.data.PhResData;
import com.samsung.phoebus.res.data.PhResVersion;
import com.samsung.phoebus.res.data.impl.UriZipResData;
import com.samsung.phoebus.res.data.impl.ZipResData;
import com.samsung.phoebus.utils.FileUtil;
import com.samsung.phoebus.utils.PhLog;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

// ResourceManager
//   [backup] rename current inuse directory to name + "_backup"
//   [update] extract(unzip) new data file to inuse directory
//   [delete] delete the backup directory
//   [restore] delete inuse directory and rename backup to inuse directory if update fail
public class PhResourceManager<VersionType> {

    private static final String TAG = "PhResourceManager";

    /**
     * Set by backup() to the in-use path plus "_backup" and cleared once deleteBackup() or
     * restore() has dealt with it.
     */
    private File mBackup;
    /**
     * Installed version, compared against candidates in isUpdatable; replaced only after an update
     * fully succeeds.
     */
    private PhResVersion<VersionType> version;
    /**
     * Describes the in-use directory; its path is both the extraction target and the backup
     * source, and stays the same across updates.
     */
    private PhResData<?, VersionType> resInfo;

    public boolean update(ZipResData<VersionType> newResData, BiFunction<VersionType, String, Boolean> updateFun) {
        // isUpdatable also demands a strictly newer version, so equal or older data is refused
        // before anything on disk is touched.
        if (newResData == null || updateFun == null || !newResData.isValid() || !isUpdatable(newResData)) return false;

        backup();
        // Because of the short-circuit, the hook runs only after a successful extraction; it
        // receives the new version and the in-use path, and a false return is handled like a
        // failed unzip.
        if (unzipData(newResData) && updateFun.apply(newResData.getVersion(), resInfo.getResPath())) {
            version = newResData.getPhVersion();
            // Rebuilt from the same path so validity reflects the freshly extracted directory; if
            // that path is not a directory, a NoInUseResData carrying the new version value is
            // returned.
            resInfo = PhResData.getInUseResInfo(resInfo.getResPath(), version);
            // The source zip is deleted only on success, so a failed update leaves it available
            // for a retry.
            newResData.delete();
            deleteBackup();
            PhLog.e(TAG, "Update done : " + version);
        } else {
            PhLog.e(TAG, "Update Failed");
            restore();
            return false;
        }

        return true;
    }

    public boolean update(UriZipResData<VersionType> uriZipResData, BiFunction<VersionType, String, Boolean> updateFun) {
        if (uriZipResData == null || updateFun == null) return false;
        // getRes() can yield null when the Uri could not be opened; the first overload then
        // returns false.
        return update(uriZipResData.getRes(), updateFun);
    }

    public boolean update(List<UriZipResData<VersionType>> newResDataList, BiFunction<VersionType, String, Boolean> updateFun) {
        // All-or-nothing: every Uri must produce a valid zip, all are extracted into the same
        // path, and one hook call covers the whole set.
        if (newResDataList == null || updateFun == null || newResDataList.size() == 0) return false;

        final List<ZipResData<VersionType>> newZipResDataList = newResDataList
                .stream()
                .map(UriZipResData::getRes)
                .filter(Objects::nonNull)
                .filter(ZipResData::isValid)
                .collect(Collectors.toList());
        // Any null or invalid entry shrinks the filtered list; for example 3 Uris with one
        // unreadable gives 2 != 3, and the method returns before backup(), leaving the directory
        // untouched.
        if (newZipResDataList.size() != newResDataList.size()) {
            PhLog.e(TAG, "Can Not Update, Invalid Resources " + newZipResDataList.size() + ", " + newResDataList.size());
            return false;
        }

        backup();
        // The filter forces every entry to be extracted in list order, with later files
        // overwriting earlier ones; success needs every unzip to return true. The hook gets the
        // first entry's version, so entries are treated as sharing one version.
        if (newResDataList.size() == newZipResDataList
                .stream().map(this::unzipData)
                .filter(r -> r)
                .count() &&
                updateFun.apply(newZipResDataList.get(0).getVersion(), resInfo.getResPath())) {
            // The version comes from the first entry, matching the value passed to the hook.
            version = newResDataList.get(0).getPhVersion();
            resInfo = PhResData.getInUseResInfo(resInfo.getResPath(), version);
            newZipResDataList.forEach(ZipResData::delete);
            deleteBackup();
            PhLog.i(TAG, "Update done : " + version);
        } else {
            PhLog.e(TAG, "Update Failed");
            restore();
            return false;
        }

        return true;
    }

    /**
     * When the in-use directory does not exist, mBackup still names the backup path but no file is
     * created; deleteBackup() and restore() check exists() and then skip it.
     */
    private void backup() {
        PhLog.e(TAG, "backup :: " + resInfo.getResPath());
        File inuse = new File(resInfo.getResPath());
        mBackup = new File(resInfo.getResPath() + "_backup");
        if (inuse.exists()) {
            inuse.renameTo(mBackup);
        }
    }

    private void deleteBackup() {
        if (mBackup != null && mBackup.exists()) {
            PhLog.e(TAG, "deleteBackup :: " + mBackup.getName());
            FileUtil.deleteFile(mBackup);
            mBackup = null;
        }
    }

    /**
     * Unlike unzipData, this extracts straight into the in-use path with no backup.
     */
    private Boolean unzipPatch(ZipFile patch) {
        return FileUtil.unzip(patch, resInfo.getResPath());
    }

    private Boolean unzipData(ZipResData<VersionType> newData) {
        return FileUtil.unzip(newData.getRes(), resInfo.getResPath());
    }

    private static boolean isTrue(Boolean value) {
        return value;
    }

    /**
     * Deletes whatever partial extraction exists, then renames the backup back; when there was no
     * backup, the in-use path is left absent.
     */
    private void restore() {
        File inuse = new File(resInfo.getResPath());
        if (inuse.exists()) {
            FileUtil.deleteFile(inuse);
        }
        if (mBackup != null && mBackup.exists()) {
            PhLog.e(TAG, "restoreBackup :: " + mBackup.getPath());
            mBackup.renameTo(inuse);
            mBackup = null;
        }
    }

    /**
     * resInfo must be non-null, since the starting version is read from it immediately.
     */
    public PhResourceManager(PhResData<?, VersionType> resInfo) {
        this.resInfo = resInfo;
        this.version = resInfo.getPhVersion();
    }

    public File[] getCurrentInUseResFiles() {
        // File.listFiles returns null when the path is not a directory.
        return new File(resInfo.getResPath()).listFiles();
    }

    public String getResourcePath() {
        return resInfo.getResPath();
    }

    public VersionType getVersion() {
        return version.getVersion();
    }

    public boolean isAvailable() { return resInfo.isValid(); }

    public boolean isUpdatable(PhResData<?, VersionType> newData) {
        // Newer means version.compareTo(candidate) < 0; a NoneVersion always returns -1, so any
        // valid data is accepted when nothing is installed.
        return newData.isValid() && version.compareTo(newData.getVersion()) < 0;
    }

    public boolean patch(UriZipResData<?> uriZipData) {
        // Unzips over the current directory without a backup or version check; returns false when
        // either the zip data or its zip file is null.
        Boolean patched = Optional.ofNullable(uriZipData.getRes())
                .map(ZipResData::getRes)
                .map(this::unzipPatch)
                .orElse(Boolean.FALSE);
        return isTrue(patched);
    }
}
