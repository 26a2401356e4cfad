package com.samsung.android.app.sdk.deepsky;

@SuppressWarnings("CheckStyle")
public final class BuildConfig {

    public static final String LIBRARY_PACKAGE_NAME = "com.samsung.android.app.sdk.deepsky";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String DeepSkyLibraryVersionName="2.3.7";
}
