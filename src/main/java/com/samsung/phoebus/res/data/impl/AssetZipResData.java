/*
 * Exposes a zip stored in the app's assets as resource data. The constructor probes the asset
 * once, and a failed open marks the instance invalid for good. On first getRes call, the asset
 * stream supplier is handed to ZipResData.getZipResData, and the result is cached. getResPath
 * reports that zip's path, or an empty string when no zip could be produced.
 */
package com.samsung.phoebus.res.data.impl;

import android.content.Context;

import com.samsung.phoebus.res.data.PhResData;
import com.samsung.phoebus.res.data.PhResVersion;
import com.samsung.phoebus.utils.PhLog;

import java.io.IOException;
import java.io.InputStream;

public class AssetZipResData<VersionType> implements PhResData<ZipResData<VersionType>, VersionType> {
    private static final String TAG = "AssetResInfo";

    private Context mContext;
    private String mAssetName;
    private ZipResData<VersionType> mRes;
    private final PhResVersion<VersionType> mVersion;

    public AssetZipResData(Context context, String assetName, PhResVersion<VersionType> version) {
        this.mContext = context;
        this.mAssetName = assetName;
        this.mVersion = version;

        // Opens and closes the asset once at construction. A failed open marks the
        // data invalid for good.
        try (InputStream is = getAssetZipInputStream()) {
            // getAssetZipInputStream turns an open failure into null, so null is the usual failure
            // signal here.
            if (is == null) mValid = false;
        } catch (IOException e) {
            e.printStackTrace();
            mValid = false;
        }
    }

    /**
     * Returns a fresh stream per call and null instead of throwing; callers own and close it.
     */
    private InputStream getAssetZipInputStream() {
        try {
            return mContext.getAssets().open(mAssetName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public PhResVersion<VersionType> getPhVersion() {
        return mVersion;
    }

    // asset -> inputStream -> zip res
    @Override
    public ZipResData<VersionType> getRes() {
        // An asset that failed the constructor probe never triggers a copy.
        if (!isValid()) return null;
        if (mRes == null) {
            mRes = ZipResData.getZipResData(mContext, mAssetName, this::getAssetZipInputStream, mVersion);
            // A null result is not cached, so the next call tries again.
            if (mRes == null) return null;
            PhLog.d(TAG, "asset copied " + mRes);
        }
        return mRes;
    }

    @Override
    public String getResPath() {
        // An empty string stands for "no resource" instead of null.
        if (getRes() == null) return "";
        return mRes.getResPath();
    }

    /**
     * Field initializers run before the constructor body, so the constructor's false assignment is
     * not overwritten by this true.
     */
    private boolean mValid = true;
    @Override
    public boolean isValid() {
        return mValid;
    }
}
