/*
 * Holds an immutable snapshot of a signed-in user with its AuthData tokens, save and refresh
 * timestamps, dialect, logout and skip flags, and the Source it came from. Instances are built
 * from an AuthUserPojo, from JSON in a flat or a "user"-wrapped form, or read back from
 * SharedPreferences by getFromDisk, which reads the keys writeToDisk stores. Changes produce new
 * snapshots through two copy constructors, one replacing the logout and skip flags and the other
 * the dialect. The KEY_ constants name JSON fields and preference keys, and several, such as
 * KEY_ID and KEY_EMAIL, serve both.
 */
package com.wellaro.sdk.auth.user;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellaro.sdk.auth.manager.AuthData;
import com.wellaro.sdk.auth.model.pojo.AuthUserPojo;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo {

    public static final String TAG = "UserInfo";

    public static final String KEY_USER = "user";
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_IS_TEST = "isTest";
    public static final String KEY_IS_ANONYMOUS = "anonymous";
    public static final String KEY_IS_SKIP = "skip";
    public static final String KEY_GRAUTH_TOKEN = "grauth";
    public static final String KEY_CSRF_TOKEN = "csrf-token";

    public static final String KEY_TDI_TOKEN = "tdi";

    public static final String KEY_LAST_SAVE_TIME = "last-save-time";
    public static final String KEY_REFRESH_TOKEN_TIME = "refresh-token-time";
    public static final String KEY_DIALECT = "dialect";

    public static final String KEY_LAST_OP_WAS_LOGOUT = "last-op-was-logout";

    /**
     * Both flags are false for snapshots from the pojo or JSON factories; only the copy
     * constructors, the public full constructor and getFromDisk set them otherwise.
     */
    private final boolean lastOperationWasLogout;
    private final boolean isSkip;

    private final AuthData authData;
    private final long id;
    private final String type;
    private final String firstName;
    private final String name;
    private final String email;
    private final boolean isTest;
    private final boolean isAnonymous;
    private final String dialect;

    /**
     * Epoch milliseconds, with -1 meaning unknown when no value was stored; refreshTokenTime
     * drives findDaysSinceLastRefresh.
     */
    private final long lastSaveTime;
    private final long refreshTokenTime;

    /**
     * getFromDisk sets LOCAL and the JSON factories UNDEFINED, but the flag-changing copy
     * constructor sets null, so getSource may return null.
     */
    private final Source source;

    /**
     * Copies every field from previous except the two flags, which are replaced, and source, which
     * becomes null instead of being copied; previous must not be null.
     */
    public UserInfo(UserInfo previous, boolean lastOperationWasLogout, boolean isSkip) {
        this.authData = previous.getAuthData();
        this.id = previous.getId();
        this.type = previous.getType();
        this.firstName = previous.getFirstName();
        this.name = previous.getName();
        this.email = previous.getEmail();
        this.isTest = previous.isTest();
        this.isAnonymous = previous.isAnonymous();
        this.lastSaveTime = previous.getLastSaveTime();
        this.refreshTokenTime = previous.getRefreshTokenTime();
        this.dialect = previous.getDialect();

        this.lastOperationWasLogout = lastOperationWasLogout;
        this.isSkip = isSkip;

        this.source = null;
    }

    /**
     * Copies previous, including flags and source, replacing only the dialect; since writeToDisk
     * skips an empty dialect, passing "" leaves any stored dialect untouched.
     */
    public UserInfo(UserInfo previous, String dialect) {
        this.authData = previous.getAuthData();
        this.id = previous.getId();
        this.type = previous.getType();
        this.firstName = previous.getFirstName();
        this.name = previous.getName();
        this.email = previous.getEmail();
        this.isTest = previous.isTest();
        this.isAnonymous = previous.isAnonymous();
        this.lastSaveTime = previous.getLastSaveTime();
        this.refreshTokenTime = previous.getRefreshTokenTime();

        this.lastOperationWasLogout = previous.lastOperationWasLogout;
        this.isSkip = previous.isSkip;

        this.dialect = dialect;
        this.source = previous.source;
    }

    /**
     * Used by the factories, with both flags starting false. The parameters put isAnonymous before
     * lastSaveTime and isTest after refreshTokenTime, unlike the field order, so positional
     * callers must follow the signature.
     */
    private UserInfo(AuthData authData, long id, String type, String firstName, String name,
                     String email, boolean isAnonymous, long lastSaveTime,
                     long refreshTokenTime, boolean isTest, String dialect, Source source) {

        this.authData = authData;
        this.id = id;
        this.type = type;
        this.firstName = firstName;
        this.name = name;
        this.email = email;
        this.isTest = isTest;
        this.isAnonymous = isAnonymous;

        this.lastSaveTime = lastSaveTime;
        this.refreshTokenTime = refreshTokenTime;
        this.dialect = dialect;
        this.source = source;

        this.lastOperationWasLogout = false;
        this.isSkip = false;
    }

    /**
     * Same as the private constructor but with explicit logout and skip flags; getFromDisk uses it
     * to restore both.
     */
    public UserInfo(AuthData authData, long id, String type, String firstName, String name,
                    String email, boolean isAnonymous, long lastSaveTime,
                    long refreshTokenTime, boolean isTest, String dialect, boolean lastOperationWasLogout, boolean isSkip, Source source) {
        this.authData = authData;
        this.id = id;
        this.type = type;
        this.firstName = firstName;
        this.name = name;
        this.email = email;
        this.isTest = isTest;
        this.isAnonymous = isAnonymous;

        this.lastSaveTime = lastSaveTime;
        this.refreshTokenTime = refreshTokenTime;
        this.dialect = dialect;
        this.lastOperationWasLogout = lastOperationWasLogout;
        this.isSkip = isSkip;
        this.source = source;
    }

    /**
     * Returns null for a null pojo; otherwise both timestamps are the current time, so
     * findDaysSinceLastRefresh reports 0, and dialect starts empty.
     */
    public static UserInfo fromAuthUserPojo(AuthUserPojo user, AuthData authData, Source source) {
        if (user == null) return null;
        long id = user.getId();
        String type = user.getType();
        String firstName = user.getFirstName();
        String name = user.getName();
        String email = user.getEmail();
        boolean isTest = user.isTest();
        boolean isAnonymous = user.getAnonymous();

        long lastSaveTime = System.currentTimeMillis();
        long refreshTokenTime = System.currentTimeMillis();

        return new UserInfo(authData, id, type, firstName, name, email, isAnonymous, lastSaveTime, refreshTokenTime, isTest, "", source);
    }

    /**
     * Builds a UserInfo object from a <JSONObject>.
     *
     * @param object   The JSON object to read
     * @param authData The AuthData to use explicitly
     * @return The created UserInfo object, or null on error.
     */
    @kotlin.Deprecated(message = "Use new 'com.wellaro.sdk.authmodule.auth.AuthManager' instead")
    public static UserInfo fromJSON(JSONObject object, AuthData authData) {
        if (object == null) {
            return null;
        }

        // id, type, isTest and anonymous are required: getLong, getString and getBoolean throw
        // JSONException when a key is missing or mistyped, and the method then returns null; the
        // name fields use optString and become empty when absent.
        try {
            long id = object.getLong(KEY_ID);
            String type = object.getString(KEY_TYPE);
            String firstName = object.optString(KEY_FIRST_NAME);
            String name = object.optString(KEY_NAME);
            String email = object.optString(KEY_EMAIL);
            boolean isTest = object.getBoolean(KEY_IS_TEST);
            boolean isAnonymous = object.getBoolean(KEY_IS_ANONYMOUS);
            long lastSaveTime = System.currentTimeMillis();
            long refreshTokenTime = System.currentTimeMillis();

            // An empty dialect here means a later writeToDisk keeps whatever dialect was stored
            // before.
            return new UserInfo(authData, id, type, firstName, name, email, isAnonymous, lastSaveTime, refreshTokenTime, isTest, "", Source.UNDEFINED);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @kotlin.Deprecated(message = "Use new 'com.wellaro.sdk.authmodule.auth.AuthManager' instead")
    public static UserInfo fromNewJSON(JSONObject json, AuthData authData) {
        if (json == null) {
            return null;
        }

        try {
            // Unlike fromJSON, the fields sit under a nested "user" object; a missing "user" key
            // also lands in the catch and yields null.
            JSONObject user = json.getJSONObject(KEY_USER);
            long id = user.getLong(KEY_ID);
            String type = user.getString(KEY_TYPE);
            String firstName = user.optString(KEY_FIRST_NAME);
            String name = user.optString(KEY_NAME);
            String email = user.optString(KEY_EMAIL);
            boolean isTest = user.getBoolean(KEY_IS_TEST);
            boolean isAnonymous = user.getBoolean(KEY_IS_ANONYMOUS);
            long lastSaveTime = System.currentTimeMillis();
            long refreshTokenTime = System.currentTimeMillis();
            return new UserInfo(authData, id, type, firstName, name, email, isAnonymous, lastSaveTime, refreshTokenTime, isTest, "", Source.UNDEFINED);


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a UserInfo object from a data in <SharedPreferences>
     *
     * @param prefs The SharedPreferences to read
     * @return The created UserInfo object, or null if the grauth token, id or email is missing.
     */
    @kotlin.Deprecated(message = "Use new 'com.wellaro.sdk.authmodule.user.UserRepository' instead")
    public static UserInfo getFromDisk(SharedPreferences prefs) {
        // Missing tokens default to empty strings, so an AuthData is always built; the grauth
        // check below rejects the record if that token was never stored.
        String authDataGrauth = prefs.getString(KEY_GRAUTH_TOKEN, "");
        String authDataCsrf = prefs.getString(KEY_CSRF_TOKEN, "");
        String authDataTdi = prefs.getString(KEY_TDI_TOKEN, "");
        AuthData authData = new AuthData(authDataGrauth, authDataCsrf, authDataTdi);

        // -1 marks a missing id and missing timestamps; isTest and anonymous default to true when
        // absent, the two flags to false.
        long id = prefs.getLong(KEY_ID, -1);
        String type = prefs.getString(KEY_TYPE, "");
        String firstName = prefs.getString(KEY_FIRST_NAME, "");
        String name = prefs.getString(KEY_NAME, "");
        String email = prefs.getString(KEY_EMAIL, "");
        boolean isTest = prefs.getBoolean(KEY_IS_TEST, true);
        boolean isAnonymous = prefs.getBoolean(KEY_IS_ANONYMOUS, true);
        long lastSaveTime = prefs.getLong(KEY_LAST_SAVE_TIME, -1);
        long refreshTokenTime = prefs.getLong(KEY_REFRESH_TOKEN_TIME, -1);
        String dialect = prefs.getString(KEY_DIALECT, "");
        boolean lastOperationWasLogout = prefs.getBoolean(KEY_LAST_OP_WAS_LOGOUT, false);
        boolean isSkip = prefs.getBoolean(KEY_IS_SKIP, false);

        // A record counts as absent unless a grauth token, an id and a non-empty email were all
        // stored; for example, a user written with an empty email reads back as null.
        if (authData.getGrauth().isEmpty() || id == -1L || email.isEmpty()) {
            return null;
        }

        return new UserInfo(authData, id, type, firstName, name, email, isAnonymous, lastSaveTime, refreshTokenTime, isTest, dialect, lastOperationWasLogout, isSkip, Source.LOCAL);
    }

    /**
     * @return The number of days since the last refresh of the AuthData, or -1 if unknown
     */
    public long findDaysSinceLastRefresh() {
        // -1 when no refresh time is known; otherwise whole days elapsed, truncated, so a refresh
        // 47 hours ago gives 1.
        if (refreshTokenTime == -1L) {
            return -1L;
        }

        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - refreshTokenTime);
    }

    public AuthData getAuthData() {
        return this.authData;
    }

    public String getDialect() {
        return this.dialect;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public long getId() {
        return this.id;
    }

    public long getLastSaveTime() {
        return this.lastSaveTime;
    }

    public String getName() {
        return this.name;
    }

    public long getRefreshTokenTime() {
        return this.refreshTokenTime;
    }

    public Source getSource() {
        return source;
    }

    public String getType() {
        return this.type;
    }

    public boolean isAnonymous() {
        return this.isAnonymous;
    }

    public boolean isPremium() {
        // Compares type with "premium" ignoring case, so "Premium" also counts; type must not be
        // null here.
        return getType().equalsIgnoreCase("premium");
    }

    public boolean isSkips() {
        return this.isSkip;
    }

    public boolean isTest() {
        return this.isTest;
    }

    @Override
    public String toString() {
        // Includes email and names, with authData in its own string form; source is not included.
        return "UserInfo{" +
                "lastOperationWasLogout=" + lastOperationWasLogout +
                ", authData=" + authData +
                ", id=" + id +
                ", type='" + type + '\'' +
                ", firstName='" + firstName + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", isTest=" + isTest +
                ", isAnonymous=" + isAnonymous +
                ", isSkip=" + isSkip +
                ", dialect='" + dialect + '\'' +
                ", lastSaveTime=" + lastSaveTime +
                ", refreshTokenTime=" + refreshTokenTime +
                '}';
    }

    public boolean wasLastOperationLogout() {
        return lastOperationWasLogout;
    }

    /**
     * Writes the current state of the UserInfo to the <Editor> to persist to disk.
     *
     * @param editor                 The SharedPreference editor to write to.
     * @param updateRefreshTokenTime True if the refresh-token-time value is to be updated.
     */
    @kotlin.Deprecated(message = "Use new 'com.wellaro.sdk.authmodule.user.UserRepository' instead")
    public void writeToDisk(SharedPreferences.Editor editor, boolean updateRefreshTokenTime) {
        // Writes the keys getFromDisk reads, with the three AuthData tokens first.
        editor.putString(KEY_GRAUTH_TOKEN, authData.getGrauth());
        editor.putString(KEY_CSRF_TOKEN, authData.getCsrf());
        editor.putString(KEY_TDI_TOKEN, authData.getTdi());
        editor.putLong(KEY_ID, id);
        editor.putString(KEY_TYPE, type);
        editor.putString(KEY_FIRST_NAME, firstName);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.putBoolean(KEY_IS_TEST, isTest);
        editor.putBoolean(KEY_IS_ANONYMOUS, isAnonymous);
        // The save time is the moment of writing, not the lastSaveTime field.
        editor.putLong(KEY_LAST_SAVE_TIME, System.currentTimeMillis());
        // The refresh time is written only on request or when none is known, and is set to now
        // rather than to the field; otherwise the stored value is left, so day counts keep running
        // from the last real refresh. A snapshot with refreshTokenTime -1 gets the current time
        // even when updateRefreshTokenTime is false.
        if (updateRefreshTokenTime || refreshTokenTime == -1L) {
            editor.putLong(KEY_REFRESH_TOKEN_TIME, System.currentTimeMillis());
        }
        // An empty dialect is not written, so the stored dialect survives saves from snapshots
        // that carry an empty one.
        if (!TextUtils.isEmpty(dialect)) {
            editor.putString(KEY_DIALECT, dialect);
        }
        editor.putBoolean(KEY_LAST_OP_WAS_LOGOUT, lastOperationWasLogout);
        editor.putBoolean(KEY_IS_SKIP, isSkip);
        // commit runs synchronously on the caller's editor, so the values are on disk when this
        // method returns.
        editor.commit();
    }

    /**
     * How the snapshot was obtained; fromAuthUserPojo takes it from the caller, while getFromDisk
     * and the JSON factories choose LOCAL and UNDEFINED themselves.
     */
    public enum Source {
        LOCAL,
        LOGIN,
        UNIFIED_LOGIN,
        REFRESH_TOKEN,
        LOGIN_ANONYMOUS,
        SIGN_UP,
        FB_SIGN_UP,
        FB_LOGIN,
        GOOGLE_SIGN_UP,
        EXCHANGE_TOKEN,
        UNDEFINED
    }
}
