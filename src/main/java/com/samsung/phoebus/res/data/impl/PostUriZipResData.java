/*
 * Resource data for a single zip whose Uri is supplied later. The first successful getRes call
 * asks the supplier for the Uri, wraps it as UriZipResData with the given version and caches it.
 * Path and validity come from that wrapper, and a null Uri yields no resource, an empty path and
 * false validity.
 */
package com.samsung.phoebus.res.data.impl;

import android.content.Context;
import android.net.Uri;

import com.samsung.phoebus.res.data.PhResData;
import com.samsung.phoebus.res.data.PhResVersion;
import com.samsung.phoebus.utils.PhLog;

import java.util.Optional;
import java.util.function.Supplier;

public class PostUriZipResData<VersionType> implements PhResData<UriZipResData<VersionType>, VersionType> {
    private static final String TAG = "UriZipResData";

    private Context mContext;
    private final Supplier<Uri> mUriSupplier;
    private UriZipResData<VersionType> mRes;
    private final PhResVersion<VersionType> mVersion;

    public PostUriZipResData(Context context, Supplier<Uri> uriSupplier, PhResVersion<VersionType> version) {
        this.mContext = context;
        this.mUriSupplier = uriSupplier;
        this.mVersion = version;
    }

    @Override
    public PhResVersion<VersionType> getPhVersion() {
        return mVersion;
    }

    @Override
    public UriZipResData<VersionType> getRes() {
        // A null result from loadUriZip is not kept, so the supplier is asked again on the next
        // call.
        mRes = Optional.ofNullable(mRes).orElseGet(this::loadUriZip);
        return mRes;
    }

    // Uri -> ZipData
    private UriZipResData loadUriZip() {
        Uri uri = mUriSupplier.get();
        if (uri == null) {
            PhLog.e(TAG, "Can not get resource file uri");
            return null;
        }
        // The Uri is only wrapped here; UriZipResData probes it in its own constructor.
        return new UriZipResData(mContext, uri, mVersion);
    }

    @Override
    public String getResPath() {
        if (getRes() == null) return "";
        return mRes.getResPath();
    }

    @Override
    public boolean isValid() {
        // Delegates to the wrapper, whose validity was fixed when it opened the Uri.
        if (getRes() == null) return false;
        return mRes.isValid();
    }
}
