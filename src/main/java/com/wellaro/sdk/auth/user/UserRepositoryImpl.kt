/*
 * Persists one user's auth tokens, profile fields and flags in a private SharedPreferences file,
 * with one key per property. Each property reads straight from the preferences on every access and
 * writes through a private setter using apply(), so later reads see the new value at once while
 * the disk write happens in the background. Outside code can change state only through setDialect,
 * refreshDialect, refreshToken, storeUserInfo and clear. authData and userInfo are rebuilt from
 * the stored keys on each read. isTokenRefreshRequired compares the stored refresh time with the
 * wall clock.
 */
package com.wellaro.sdk.auth.user

import android.content.Context
import android.content.SharedPreferences
import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.auth.manager.AuthData
import java.util.concurrent.TimeUnit

@Suppress("MagicNumber")
class UserRepositoryImpl(context: Context) : UserRepository {

    /**
     * Every property shares this one file, so clear() resets all of them together.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as an empty string, because getString's null result is mapped to "".
     */
    override var dialect: String
        get() = prefs.getString(KEY_DIALECT, "") ?: ""
        private set(value) {
            prefs.edit().putString(KEY_DIALECT, value).apply()
        }

    /**
     * Day counts are truncated by toDays, so 47 hours elapsed gives 1, which is not > 1, and the
     * token only counts as expired from 48 hours on. A clock set backwards gives a negative count
     * and never expires.
     */
    private val isTokenExpired: Boolean
        get() {
            val lastRefreshTime = refreshTokenTime
            val currentTime = System.currentTimeMillis()
            val elapsedTime = currentTime - lastRefreshTime
            if (TimeUnit.MILLISECONDS.toDays(elapsedTime) > TOKEN_EXPIRATION_DURATION_IN_DAYS) return true
            return false
        }

    /**
     * Defaults to true, so a store with nothing saved reports an anonymous user.
     */
    override var isAnonymous: Boolean
        get() = prefs.getBoolean(KEY_IS_ANONYMOUS, true)
        private set(value) {
            prefs.edit().putBoolean(KEY_IS_ANONYMOUS, value).apply()
        }

    override var csrfToken: String
        get() = prefs.getString(KEY_CSRF_TOKEN, "") ?: ""
        private set(value) {
            prefs.edit().putString(KEY_CSRF_TOKEN, value).apply()
        }

    override var email: String
        get() = prefs.getString(KEY_EMAIL, "") ?: ""
        private set(value) {
            prefs.edit().putString(KEY_EMAIL, value).apply()
        }

    override var firstName: String?
        get() = prefs.getString(KEY_FIRST_NAME, null)
        private set(value) {
            prefs.edit().putString(KEY_FIRST_NAME, value).apply()
        }

    override var grauth: String
        get() = prefs.getString(KEY_GRAUTH_TOKEN, "") ?: ""
        private set(value) {
            prefs.edit().putString(KEY_GRAUTH_TOKEN, value).apply()
        }

    /**
     * -1 means no id has been saved.
     */
    override var id: Long
        get() = prefs.getLong(KEY_ID, -1)
        private set(value) {
            prefs.edit().putLong(KEY_ID, value).apply()
        }

    override var lastOperationWasLogout: Boolean
        get() = prefs.getBoolean(KEY_LAST_OP_WAS_LOGOUT, false)
        private set(value) {
            prefs.edit().putBoolean(KEY_LAST_OP_WAS_LOGOUT, value).apply()
        }

    /**
     * -1 means no refresh has been recorded, and isTokenRefreshRequired treats any negative value
     * as needing a refresh.
     */
    override var refreshTokenTime: Long
        get() = prefs.getLong(KEY_REFRESH_TOKEN_TIME, -1)
        private set(value) {
            prefs.edit().putLong(KEY_REFRESH_TOKEN_TIME, value).apply()
        }

    override var isSkip: Boolean
        get() = prefs.getBoolean(KEY_IS_SKIP, false)
        private set(value) {
            prefs.edit().putBoolean(KEY_IS_SKIP, value).apply()
        }

    override var tdiToken: String
        get() = prefs.getString(KEY_TDI_TOKEN, "") ?: ""
        private set(value) {
            prefs.edit().putString(KEY_TDI_TOKEN, value).apply()
        }

    /**
     * Defaults to true when nothing has been saved.
     */
    override var isTest: Boolean
        get() = prefs.getBoolean(KEY_IS_TEST, true)
        private set(value) {
            prefs.edit().putBoolean(KEY_IS_TEST, value).apply()
        }

    override var lastSaveTime: Long
        get() = prefs.getLong(KEY_LAST_SAVE_TIME, -1)
        private set(value) {
            prefs.edit().putLong(KEY_LAST_SAVE_TIME, value).apply()
        }

    override var name: String
        get() = prefs.getString(KEY_NAME, "") ?: ""
        private set(value) {
            prefs.edit().putString(KEY_NAME, value).apply()
        }

    override var type: String
        get() = prefs.getString(KEY_TYPE, "") ?: ""
        private set(value) {
            prefs.edit().putString(KEY_TYPE, value).apply()
        }

    /**
     * Built only when both grauth and the csrf token are non-empty. tdi may be empty and is passed
     * through as it is.
     */
    override val authData: AuthData?
        get() = if (grauth.isNotEmpty() && csrfToken.isNotEmpty()) {
            AuthData(grauth, csrfToken, tdiToken)
        } else {
            null
        }

    @Suppress("LongMethod")
    override val userInfo: UserInfo?
        get() {
            // Returns null whenever authData is null, so profile fields saved without tokens are
            // not exposed. A built object is tagged Source.LOCAL.
            val authData = this.authData
            return if (authData != null) {
                UserInfo(
                    authData, id, type, firstName, name, email, isAnonymous, lastSaveTime,
                    refreshTokenTime, isTest, dialect, lastOperationWasLogout, isSkip, UserInfo.Source.LOCAL
                )
            } else {
                null
            }
        }

    override val isTokenRefreshRequired: Boolean
        get() {
            val refreshTime = refreshTokenTime
            // A negative time, such as the -1 default, always requires a refresh. Otherwise the
            // day-based expiry check decides.
            return if (refreshTime < 0) return true
            else isTokenExpired
        }

    override fun setDialect(dialect: WellaroSession.Dialect) {
        this.dialect = dialect.value
    }

    /**
     * A null dialect leaves the stored value unchanged, whereas setDialect always writes.
     */
    override fun refreshDialect(dialect: String?) {
        dialect?.let { this.dialect = it }
    }

    /**
     * Overwrites all three token keys, even with empty strings. It stamps the refresh time with
     * the current clock, which restarts the expiry window.
     */
    override fun refreshToken(authData: AuthData) {
        grauth = authData.grauth
        csrfToken = authData.csrf
        tdiToken = authData.tdi
        refreshTokenTime = System.currentTimeMillis()
    }

    override fun storeUserInfo(userInfo: UserInfo) {
        // When userInfo carries no authData, the previously stored tokens are kept. Every other
        // field is overwritten, and refreshTokenTime is taken from userInfo rather than from the
        // clock.
        userInfo.authData?.let {
            grauth = it.grauth
            csrfToken = it.csrf
            tdiToken = it.tdi
        }
        id = userInfo.id
        type = userInfo.type
        firstName = userInfo.firstName
        name = userInfo.name
        email = userInfo.email
        isTest = userInfo.isTest
        isAnonymous = userInfo.isAnonymous
        lastSaveTime = userInfo.lastSaveTime
        refreshTokenTime = userInfo.refreshTokenTime
        dialect = userInfo.dialect
        lastOperationWasLogout = userInfo.wasLastOperationLogout()
        isSkip = userInfo.isSkips
    }

    /**
     * Afterwards every getter falls back to its default (for example, isAnonymous true and id -1),
     * and authData and userInfo become null.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val USER_PREFS_NAME = "wellaro-auth"

        const val KEY_CSRF_TOKEN = "csrf-token"
        const val KEY_TDI_TOKEN = "tdi"
        const val KEY_DIALECT = "dialect"
        const val KEY_EMAIL = "email"
        const val KEY_FIRST_NAME = "firstName"
        const val KEY_GRAUTH_TOKEN = "grauth"
        const val KEY_ID = "id"
        const val KEY_IS_ANONYMOUS = "anonymous"
        const val KEY_IS_SKIP = "skip"
        const val KEY_IS_TEST = "isTest"
        const val KEY_LAST_OP_WAS_LOGOUT = "KEY_LAST_OP_WAS_LOGOUT"
        const val KEY_LAST_SAVE_TIME = "last-save-time"
        const val KEY_NAME = "name"
        const val KEY_REFRESH_TOKEN_TIME = "refresh-token-time"
        const val KEY_TYPE = "type"
        private const val TOKEN_EXPIRATION_DURATION_IN_DAYS = 1
    }
}
