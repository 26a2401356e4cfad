/*
 * Looks up an installed package through the context's PackageManager, with meta-data included; a
 * missing manager or unknown package gives null.
 */
package com.samsung.phoebus.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    private static final String TAG = "PackageUtils";

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        PackageManager pm = context.getPackageManager();
        if (pm == null) return null;

        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            PhLog.e(TAG, "Failed to get [" + packageName + "] packageInfo, " + e);
        }
        return packageInfo;
    }

    /**
     * Uses -1 as the failure marker when getPackageInfo returns null; otherwise returns the int
     * versionCode field.
     */
    public static int getVersionCode(Context context, String packageName) {
        final PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo != null)    return packageInfo.versionCode;
        else PhLog.e(TAG, "Failed to get [" + packageName + "] version code");
        return -1;
    }
}
