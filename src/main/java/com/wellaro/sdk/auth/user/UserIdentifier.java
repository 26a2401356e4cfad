/*
 * Hands out a per-install user id, cached in a static field and backed by a private preferences
 * file. On first use it builds PREFIX plus a random UUID and commits it. If another preferences
 * file already records a finished first launch, it sets a flag in a third file to mark the id as
 * newly made for an install that ran before.
 */
package com.wellaro.sdk.auth.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UserIdentifier {
    static final String PREFIX = "AND-";
    static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static final String APPFLYER_PREFS_FILE_NAME = "apps-flyer-prefs";
    private static final String KEY_RECOVERED_CONTAINER_ID = "key-recovered-container-id";
    private static final String PING_FILE_NAME = "ping-file";
    static String uniqueID;

    private UserIdentifier() {
    }

    /**
     * Synchronized so concurrent first calls cannot each generate and store a different id; later
     * calls return the cached field without touching preferences.
     */
    public static synchronized String getUserID(Context context) {
        SharedPreferences sharedPrefs;
        if (uniqueID == null) {
            sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = PREFIX + UUID.randomUUID().toString();

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // commit writes synchronously, so the id is on disk before it is returned.
                editor.commit();

                sharedPrefs = context.getSharedPreferences(APPFLYER_PREFS_FILE_NAME, Context.MODE_PRIVATE);
                if (sharedPrefs.getBoolean("first-launch-done", false)) {
                    // A new id was generated for an install that had already launched before
                    context.getSharedPreferences(PING_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_RECOVERED_CONTAINER_ID, true).commit();
                }
            }
        }
        return uniqueID;
    }
}
