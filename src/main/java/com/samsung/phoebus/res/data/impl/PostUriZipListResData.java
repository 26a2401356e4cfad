/*
 * Resource data for several zip files located by Uris that become known only later, supplied
 * through mUriSupplier. The first getRes call asks the supplier for the list and wraps each Uri as
 * UriZipResData with one shared version. The list is cached once non-null, and the path reported
 * is that of the first entry. PhResourceManager.update(List) takes these entries and checks each
 * one itself.
 */
package com.samsung.phoebus.res.data.impl;

import android.content.Context;
import android.net.Uri;

import com.samsung.phoebus.res.data.PhResData;
import com.samsung.phoebus.res.data.PhResVersion;
import com.samsung.phoebus.utils.PhLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

public class PostUriZipListResData<VersionType> implements PhResData<List<UriZipResData<VersionType>>, VersionType> {
    private static final String TAG = "PostUriZipListResData";

    private final Context mContext;
    private final Supplier<List<Uri>> mUriSupplier;
    private String mResPath;
    private final PhResVersion<VersionType> mVersion;
    private List<UriZipResData<VersionType>> mRes;

    public PostUriZipListResData(Context context, Supplier<List<Uri>> uriSupplier, PhResVersion<VersionType> version) {
        this.mContext = context;
        this.mUriSupplier = uriSupplier;
        this.mVersion = version;
    }

    @Override
    public PhResVersion<VersionType> getPhVersion() {
        return mVersion;
    }

    @Override
    public List<UriZipResData<VersionType>> getRes() {
        // A null result from loadUriList is not stored as a cached value, so the supplier is asked
        // again on the next call.
        mRes = Optional.ofNullable(mRes).orElseGet(this::loadUriList);
        return mRes;
    }

    // Uri -> ZipData
    private List loadUriList() {
        final List<Uri> uriList = mUriSupplier.get();
        PhLog.e(TAG, "uriList.size : " + uriList.size());
        if (uriList.size() > 0) {
            final List res = new ArrayList();
            uriList
                    .stream()
                    .map(uri -> new UriZipResData<VersionType>(mContext, uri, mVersion))
                    .forEach(res::add);
            return res;
        } else {
            PhLog.e(TAG, "Can not get resource file uri");
        }
        return null;
    }

    private String getResPathOf() {
        // Only the first entry's path is used; callers reach this after checking the list is
        // non-empty.
        return mRes.get(0).getResPath();
    }

    @Override
    public String getResPath() {
        getRes();
        if (mRes == null || mRes.size() == 0) return "";
        // Computed once, then reused even if later calls would give another answer.
        mResPath = Optional.ofNullable(mResPath).orElseGet(this::getResPathOf);
        return mResPath;
    }

    @Override
    public boolean isValid() {
        List res = getRes();
        if (res == null) return false;
        // Only list presence is checked here; since loadUriList returns null for an empty list, a
        // non-null list always has at least one entry.
        return mRes.size() > 0;
    }
}
