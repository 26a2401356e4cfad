/*
 * Finds the application Context without being handed one and keeps it in a static field.
 */
package com.samsung.phoebus.utils;

import android.content.Context;

/**
 * The application context for code that is handed none.
 */
public final class GlobalConstant {
    private static Context sContext;

    private GlobalConstant() {
    }

    public static Context getGlobalContext() {
        // Looked up by reflection on first use only. If the lookup fails, null is returned and the
        // next call tries again.
        if (sContext == null) {
            try {
                sContext = ((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException e) {
                PhLog.e("GlobalConstant", e);
            }
        }
        return sContext;
    }
}
