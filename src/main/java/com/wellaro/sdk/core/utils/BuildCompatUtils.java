/*
 * Gives an SDK level that counts pre-release platform builds as one level above the reported
 * number.
 */
package com.wellaro.sdk.core.utils;

import android.os.Build;

public final class BuildCompatUtils {
    private static final boolean IS_RELEASE_BUILD = Build.VERSION.CODENAME.equals("REL");
    /**
     * For example, a preview build reporting level 33 gives 34.
     */
    public static final int EFFECTIVE_SDK_INT = IS_RELEASE_BUILD ? Build.VERSION.SDK_INT : Build.VERSION.SDK_INT + 1;

    private BuildCompatUtils() {
    }
}
