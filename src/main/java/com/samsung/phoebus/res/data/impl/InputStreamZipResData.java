/*
 * Wraps any caller-supplied stream source as zip resource data with a given version. The first
 * getRes call passes the supplier to ZipResData.getZipResData and caches the result. Validity and
 * path are derived from that zip, so checking either one materializes it.
 */
package com.samsung.phoebus.res.data.impl;

import android.content.Context;

import com.samsung.phoebus.res.data.PhResData;
import com.samsung.phoebus.res.data.PhResVersion;
import com.samsung.phoebus.utils.PhLog;

import java.io.InputStream;
import java.util.function.Supplier;

public class InputStreamZipResData<VersionType> implements PhResData<ZipResData<VersionType>, VersionType> {
    private static final String TAG = "InputStreamZipResData";

    private final Context mContext;
    /**
     * Invoked only when getRes finds no cached zip; may be called again after a failed attempt.
     */
    private final Supplier<InputStream> mInputStreamSuppl;
    private ZipResData<VersionType> mRes;
    private final PhResVersion<VersionType> mVersion;

    public InputStreamZipResData(Context context, Supplier<InputStream> inputStreamSuppl, PhResVersion<VersionType> version) {
        this.mContext = context;
        this.mInputStreamSuppl = inputStreamSuppl;
        this.mVersion = version;
    }

    @Override
    public PhResVersion<VersionType> getPhVersion() {
        return mVersion;
    }

    @Override
    public ZipResData<VersionType> getRes() {
        if (mRes == null) {
            // TAG is passed as the name for the produced zip data.
            mRes = ZipResData.getZipResData(mContext, TAG, mInputStreamSuppl, mVersion);
            // Failures are not cached, so each later call retries with a new stream from the
            // supplier.
            if (mRes == null) return null;
            PhLog.d(TAG, "resource copied " + mRes);
        }
        return mRes;
    }

    @Override
    public String getResPath() {
        if (getRes() == null) return "";
        return mRes.getResPath();
    }

    @Override
    public boolean isValid() { return getRes() != null && getRes().isValid(); }

    @Override
    public String toString() {
        return "InputStreamZipResData{" +
                "mVersion=" + mVersion +
                '}';
    }
}
