package com.samsung.android.sdk.handwriting;

import android.text.TextUtils;

import java.util.List;

/**
 * Language IDs of the handwriting resources, as they are written in logs.
 */
public class HwrLanguageID {
    public static String getID(String langID) {
        return langID == null ? "" : langID;
    }

    public static String getIDs(List<String> langIDs) {
        return "[" + TextUtils.join(", ", langIDs) + "]";
    }
}
