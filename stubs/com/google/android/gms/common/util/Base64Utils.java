// Stand-in for the Play services Base64 helper that the SDK's PKCE code calls; android.util.Base64 does the work.
package com.google.android.gms.common.util;

import android.util.Base64;

public final class Base64Utils {
    private Base64Utils() {
    }

    public static String encodeUrlSafeNoPadding(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
