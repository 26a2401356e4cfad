/*
 * Helpers for version handling: one compares two version strings by parsing both into HWRVersion
 * objects, the other asks the PackageManager for an installed package's version name and logs the
 * result.
 */
package com.samsung.android.sdk.handwriting.resources.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.android.sdk.handwriting.resources.impl.HWRVersion;

import java.util.logging.Level;
import java.util.logging.Logger;

public class HwrTools {

    private static final String TAG = "HwrTools";

    /**
     * The sign of the result follows HWRVersion.compareTo, applied to the first string against the
     * second.
     */
    public static int compareTwoVersions(String str1, String str2) {
        return new HWRVersion(str1).compareTo(new HWRVersion(str2));
    }

    public static String getVersionNameOf(Context context, String packageName){
        Log.i(TAG, "input package name : " + packageName);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                Log.i(TAG, "APK Version = " + packageInfo.versionName);
                return packageInfo.versionName;
            } else {
                Log.e(TAG, "package info is null!");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "No HandwritingService");
        } catch (Exception e) {
            Logger.getLogger(TAG).log(Level.INFO, "No authority to handwriting provider");
        }
        // Reached when the package is missing, its info came back null, or the lookup threw any
        // other exception, so callers get an empty string rather than null.
        return "";
    }
}
