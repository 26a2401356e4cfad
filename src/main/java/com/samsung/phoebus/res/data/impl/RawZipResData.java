/*
 * Exposes a raw Android resource holding a zip as resource data with an integer version. The
 * constructor opens and closes the raw resource once as a probe; an IOException there marks the
 * instance invalid. getRes lazily builds the ZipResData from the resource stream under the fixed
 * name TEMP_NAME and caches it. RawResVersion orders versions by plain integer difference.
 */
package com.samsung.phoebus.res.data.impl;

import android.content.Context;

import com.samsung.phoebus.res.data.PhResData;
import com.samsung.phoebus.res.data.PhResVersion;
import com.samsung.phoebus.utils.PhLog;

import java.io.IOException;
import java.io.InputStream;

public class RawZipResData implements PhResData<ZipResData<Integer>, Integer> {

    private static final String TAG = "RawZipResData";
    /**
     * Name handed to ZipResData.getZipResData for every raw resource, whatever its id.
     */
    private static final String TEMP_NAME = "ZIP_RES";

    private Context mContext;
    private int mResId;
    private ZipResData<Integer> mRes;
    private final RawResVersion mVersion;

    public RawZipResData(Context context, int resId, int version) {
        this.mContext = context;
        this.mResId = resId;
        this.mVersion = new RawResVersion(version);

        // Only close() can raise IOException here; a missing id makes openRawResource throw
        // Resources.NotFoundException, which is not caught and leaves the constructor.
        try (InputStream is = getZipInputStream()) {
        } catch (IOException e) {
            e.printStackTrace();
            mValid = false;
        }
    }

    private InputStream getZipInputStream() {
        // Opens a new stream on each call; the caller must close it.
        return mContext.getResources().openRawResource(mResId);
    }

    @Override
    public PhResVersion<Integer> getPhVersion() {
        return mVersion;
    }

    @Override
    public ZipResData<Integer> getRes() {
        // Invalid instances never try to build the zip.
        if (!isValid()) return null;
        if (mRes == null) {
            mRes = ZipResData.getZipResData(mContext, TEMP_NAME, this::getZipInputStream, mVersion);
            // Failures are not cached, so a later call retries.
            if (mRes == null) return null;
            PhLog.d(TAG, "asset copied " + mRes);
        }
        return mRes;
    }

    @Override
    public String getResPath() {
        if (getRes() == null) return "";
        return mRes.getResPath();
    }

    /**
     * Initialized before the constructor body runs, so a false set during the probe stays false.
     */
    private boolean mValid = true;
    @Override
    public boolean isValid() {
        return mValid;
    }

    public static class RawResVersion implements PhResVersion<Integer> {
        private int version;

        public RawResVersion(int version) {
            this.version = version;
        }

        @Override
        public int compareTo(Integer recVersion) {
            // Difference of the two numbers: stored 4 against 7 gives -3, so 7 is newer.
            return version - recVersion;
        }

        @Override
        public Integer getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return "RawVersion{" +
                    "version=" + version +
                    '}';
        }
    }
}
