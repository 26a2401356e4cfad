/*
 * Turns a content Uri into zip resource data. The constructor opens and closes a read descriptor
 * once to decide validity, which never changes afterward. On first getRes call,
 * ZipResData.getZipResData receives a supplier that opens a fresh descriptor per stream, and the
 * result is cached. Path and resource are empty or null when the Uri could not be opened or the
 * zip could not be built. pfd briefly holds the latest descriptor opened.
 */
package com.samsung.phoebus.res.data.impl;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.samsung.phoebus.res.data.PhResData;
import com.samsung.phoebus.res.data.PhResVersion;
import com.samsung.phoebus.utils.PhLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

public class UriZipResData<VersionType> implements PhResData<ZipResData<VersionType>, VersionType> {
    private static final String TAG = "UriZipResData";

    private final Context mContext;

    private final PhResVersion<VersionType> mVersion;
    private ZipResData<VersionType> mRes;
    private final boolean mIsValid;

    private ParcelFileDescriptor pfd;
    private final Uri mUri;

    public UriZipResData(Context context, Uri uri, PhResVersion<VersionType> version) {
        this.mContext = context;
        // A null Uri is replaced by Uri.EMPTY, so the resolver is never called with null.
        Uri resUri = Optional.ofNullable(uri).orElse(Uri.EMPTY);
        this.mUri = resUri;
        this.mVersion = version;

        try {
            // Probe only: the descriptor is closed again just below.
            pfd = mContext.getContentResolver().openFileDescriptor(resUri, "r");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Validity is decided once here; later changes to the Uri's content are not reflected.
        mIsValid = pfd != null;
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared so the field never holds a closed descriptor.
            pfd = null;
        }
    }

    /**
     * The stream closes the descriptor when it is closed. Each call opens a new descriptor.
     */
    private InputStream getUriZipInputStream() {
        // Invalid Uris never reach the resolver again.
        if (!isValid()) {
            PhLog.d(TAG, "pfd is invalid");
            return null;
        }
        try {
            // Overwrites the field each call; ownership passes to the returned stream.
            pfd = mContext.getContentResolver().openFileDescriptor(mUri, "r");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (pfd == null) return null;
        return new ParcelFileDescriptor.AutoCloseInputStream(pfd);
    }

    @Override
    public PhResVersion<VersionType> getPhVersion() {
        return mVersion;
    }

    @Override
    public ZipResData<VersionType> getRes() {
        if (!isValid()) return null;
        if (mRes == null) {
            // TAG is passed as the name for the produced zip data.
            mRes = ZipResData.getZipResData(mContext, TAG, this::getUriZipInputStream, mVersion);
            // Failures are not cached, so the next call retries.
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

    @Override
    public boolean isValid() {
        return mIsValid;
    }
}
