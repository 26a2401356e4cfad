/*
 * Process-wide authentication front that forwards most calls to a single Authorization object and
 * relays that object's results to registered listeners. The first getInstance call builds the
 * singleton. Its constructor creates the AuthenticationListener first and then hands it to
 * Authorization, which reports success, failure and timeout back through it. The listener fans
 * each report out to every registered UserAuthenticationListener on a new thread, dropping
 * single-use listeners after one report. generateExchangeCode fills the verifier and challenge
 * fields that the matching getters return.
 */
package com.wellaro.sdk.auth.deprecated;

import android.content.Context;

import com.wellaro.sdk.auth.manager.AuthData;
import com.wellaro.sdk.auth.user.UserInfo;
import com.wellaro.sdk.auth.utils.AuthUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.text.RandomStringGenerator;

@kotlin.Deprecated(message = "Use new 'com.wellaro.sdk.authmodule.auth.AuthManager' instead")
public class AuthManager {
    public static final String SHARED_PREFS_NAME = "wellaro-auth";
    private static final String TAG = "AuthManager";
    /**
     * volatile so the double-checked lock in getInstance never hands another thread a reference to
     * a partly constructed instance.
     */
    private static volatile AuthManager authManager;
    /**
     * Set together by generateExchangeCode; both stay null until it first runs, and each later
     * call replaces both.
     */
    String codeChallenge;
    String codeVerifier;
    /**
     * Shared with oldAuth, so results that oldAuth reports reach the listeners registered through
     * this manager.
     */
    private AuthenticationListener listener;
    private Context context;
    private AuthUrls authUrls;
    private String versionName;
    private Authorization oldAuth;

    public AuthManager(Context context, String versionName, AuthUrls authUrls) {
        this.context = context;
        this.authUrls = authUrls;
        this.versionName = versionName;
        // The listener must exist before Authorization is built, because Authorization receives it
        // in its constructor.
        this.listener = new AuthenticationListener();
        this.oldAuth = new Authorization(this.context, this.versionName, this.listener, this.authUrls);
    }

    /**
     * Supplies a fresh default AuthUrls, which matters only if this call creates the singleton.
     */
    public static AuthManager getInstance(Context context, String versionName) {
        return getInstance(context, versionName, new AuthUrls());
    }

    /**
     * Only the first creating call's context, versionName and authUrls are used; later calls
     * return that instance whatever they pass. The outer null check avoids locking once the
     * instance exists. The inner check stops two threads that both saw null from building two
     * instances.
     */
    public static AuthManager getInstance(Context context, String versionName, AuthUrls authUrls) {
        if (authManager == null) {
            synchronized (AuthManager.class) {
                if (authManager == null) {
                    authManager = new AuthManager(context, versionName, authUrls);
                }
            }
        }
        return authManager;
    }

    public void addUserToGroup(String group) {
        oldAuth.addUserToGroup(group);
    }

    public UserInfo doFBLogin(String fbAccessToken, AuthData data) {
        return null;
    }

    public boolean doLogOut(AuthData authData) {
        return false;
    }

    public UserInfo doLogin(String email, String password, AuthData authData) {
        return null;
    }

    public UserInfo doOAuthExchangeToken(String code, String verifier, AuthData authData) {
        return null;
    }

    public void doSetDialect(String dialect) {
        oldAuth.doSetDialect(dialect);
    }

    public UserInfo doSignup(String email, String password, String name, AuthData authData) {
        return null;
    }

    public UserInfo doUnifiedLogin(String code, AuthData authData) {
        return null;
    }

    public void emailLogin(String email, String password) {
        oldAuth.emailLogin(email, password);
    }

    public void emailSignup(String email, String password, String name) {
        oldAuth.emailSignup(email, password, name);
    }

    public void fbLogin(String accessToken) {
        oldAuth.fbLogin(accessToken);
    }

    public void fbSignup(String oldToken, String accessToken) {
        oldAuth.fbSignup(oldToken, accessToken);
    }

    /**
     * Draws 128 characters from 62 symbols with SecureRandom, about 128 × 5.95 ≈ 762 bits of
     * randomness. The challenge is derived from this exact verifier, so the pair only matches
     * until the next call overwrites both.
     */
    public void generateExchangeCode() {
        codeVerifier = (new RandomStringGenerator.Builder())
                .usingRandom((new SecureRandom())::nextInt)
                .selectFrom("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray())
                .build()
                .generate(128);
        codeChallenge = AuthUtils.hash(codeVerifier);
    }

    public String getCodeChallenge() {
        return this.codeChallenge;
    }

    public String getCodeVerifier() {
        return this.codeVerifier;
    }

    public boolean getDisableMarketingEmailValue() {
        return oldAuth.getDisableMarketingEmailValue();
    }

    public String getEmail() {
        return oldAuth.getEmail();
    }

    public AuthData getExistingOrAnonymousAuthData() {
        return oldAuth.getExistingOrAnonymousAuthData();
    }

    public String getName() {
        return oldAuth.getName();
    }

    /**
     * Locks this manager, then the listener's own monitor inside getNumListeners.
     */
    public synchronized int getNumListeners() {
        return this.listener.getNumListeners();
    }

    /**
     * Renews from the auth data currently held by getUserInfoSynced and returns the result
     * directly rather than through listeners.
     */
    public UserInfo getRenewedUserInfo() {
        return oldAuth.renewUserInfo(oldAuth.getUserInfoSynced().getAuthData(), false);
    }

    public void getUserInfo() {
        oldAuth.getUserInfo();
    }

    public UserInfo getUserInfoSynced() {
        return oldAuth.getUserInfoSynced();
    }

    public void googleSignUp(String accessToken) {
        oldAuth.googleSignUp(accessToken);
    }

    /**
     * True only when all three checks are false. Not logged in, not in skip-login, and last
     * operation not a logout gives true; a recorded logout makes it false.
     */
    public boolean isAccidentalLogout() {
        return !isLoggedIn() && !isSkipLoggedIn() && !wasLastOperationLogout();
    }

    public boolean isLoggedIn() {
        return oldAuth.isLoggedIn();
    }

    public boolean isLoggedInOrAnonymous() {
        return oldAuth.isLoggedInOrAnonymous();
    }

    public boolean isPremium() {
        return oldAuth.isPremium();
    }

    public boolean isSkipLoggedIn() {
        return oldAuth.isSkipLogin();
    }

    public boolean isTest() {
        return false;
    }

    /**
     * Differs from skipLoginAsAnonymous only in the third argument, false here and true there.
     */
    public void loginAsAnonymous(boolean force, boolean isDairyApp) {
        oldAuth.loginAsAnonymous(force, isDairyApp, false);
    }

    public void logout() {
        oldAuth.logout();
    }

    public void oAuthExchangetoken(String codeChallenge, String codeVerifier) {
        oldAuth.oAuthExchangetoken(codeChallenge, codeVerifier);
    }

    /**
     * Registration goes to the shared relay, which ignores a listener equal to one already
     * registered.
     */
    public void registerListener(UserAuthenticationListener userAuthenticationListener) {
        listener.registerListener(userAuthenticationListener);
    }

    public void setbForceRefreshToken(boolean force) {
        oldAuth.setbForceRefreshToken(force);
    }

    public void skipLoginAsAnonymous(boolean force, boolean isDairyApp) {
        oldAuth.loginAsAnonymous(force, isDairyApp, true);
    }

    public void unRegisterListener(UserAuthenticationListener userAuthenticationListener) {
        listener.unRegisterListener(userAuthenticationListener);
    }

    public void unifiedLogin(String exchangeToken) {
        oldAuth.unifiedLogin(exchangeToken);
    }

    public boolean wasLastOperationLogout() {
        return oldAuth.wasLastOperationLogout();
    }

    public enum RequestType {
        SIGNUP,
        FB_SIGNUP,
        GOOGLE_SIGNUP,
        UNIFIED_LOGIN,
        UNIFIED_LOGIN_EXCHANGE,
        LOGIN,
        REFRESH_TOKEN,
        RESET_PASSWORD,
        LOGIN_ANONYMOUS,
        ADD_USER_TO_GROUP,
        SET_DIALECT
    }

    /**
     * Relay that Authorization reports to; it forwards each event to the registered listeners.
     */
    public class AuthenticationListener implements UserAuthenticationListener {

        /**
         * The notify types passed to NotifyRunnable and tested in its run method.
         */
        private final int NOTIFY_TYPE_SUCCESS = 0;
        private final int NOTIFY_TYPE_FAILURE = 1;
        private final int NOTIFY_TYPE_TIMEOUT = 2;
        /**
         * Guarded by this relay's monitor; every method that reads or changes it is synchronized.
         */
        private List<UserAuthenticationListener> listeners = new ArrayList<>();

        public AuthenticationListener() {
        }

        public synchronized int getNumListeners() {
            return this.listeners.size();
        }

        @Override
        public synchronized void logout() {
            // Unlike the other events, logout runs each callback on the caller's thread while
            // holding the lock. Single-use listeners are not removed here.
            for (UserAuthenticationListener userAuthenticationListener : this.listeners) {
                userAuthenticationListener.logout();
            }
        }

        @Override
        public synchronized void onFailure(String reason) {
            // An explicit iterator lets iterator.remove drop single-use listeners mid-loop without
            // ConcurrentModificationException.
            Iterator<UserAuthenticationListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                UserAuthenticationListener listener = iterator.next();
                NotifyRunnable notifyRunnable = new NotifyRunnable(NOTIFY_TYPE_FAILURE, listener, reason, null, false);
                // One thread per listener, so callbacks run outside this lock and in no fixed
                // order relative to each other.
                new Thread(notifyRunnable, "auth-failure").start();
                // singleUse is checked right after the thread starts, so the listener may be
                // removed before its callback has even run.
                if (listener.singleUse()) {
                    iterator.remove();
                }
            }
        }

        @Override
        public synchronized void onSuccess(com.wellaro.sdk.auth.user.UserInfo userInfo, boolean isRegister) {
            // Success goes through sendUserInfo, which holds the same lock and applies the same
            // single-use removal.
            sendUserInfo(userInfo, isRegister);
        }

        @Override
        public synchronized void onTimeout(String reason) {
            Iterator<UserAuthenticationListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                UserAuthenticationListener listener = iterator.next();
                NotifyRunnable notifyRunnable = new NotifyRunnable(NOTIFY_TYPE_TIMEOUT, listener, reason, null, false);
                new Thread(notifyRunnable, "auth-timeout").start();
                if (listener.singleUse()) {
                    iterator.remove();
                }
            }
        }

        /**
         * contains uses equals, so registering an equal listener twice keeps one entry and
         * delivers each event once.
         */
        public synchronized void registerListener(UserAuthenticationListener userAuthenticationListener) {
            if (!this.listeners.contains(userAuthenticationListener)) {
                this.listeners.add(userAuthenticationListener);
            }
        }

        public synchronized void sendUserInfo(com.wellaro.sdk.auth.user.UserInfo userInfo, boolean isSignup) {
            Iterator<UserAuthenticationListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                UserAuthenticationListener listener = iterator.next();
                // Success carries an empty reason; the user info and signup flag carry the payload
                // instead.
                NotifyRunnable notifyRunnable = new NotifyRunnable(NOTIFY_TYPE_SUCCESS, listener, "", userInfo, isSignup);
                new Thread(notifyRunnable, "auth-success").start();
                if (listener.singleUse()) {
                    iterator.remove();
                }
            }
        }

        @Override
        public synchronized boolean singleUse() {
            return false;
        }

        /**
         * Removes the first element equal to the argument; an unknown listener leaves the list
         * unchanged.
         */
        public synchronized void unRegisterListener(UserAuthenticationListener userAuthenticationListener) {
            if (this.listeners.contains(userAuthenticationListener)) {
                this.listeners.remove(userAuthenticationListener);
            }
        }

        /**
         * Carries one event to one listener on its own worker thread; every field is fixed at
         * construction.
         */
        public class NotifyRunnable implements Runnable {
            private UserAuthenticationListener listener;
            private int notifyType;
            private boolean isSignup;
            private String reason;
            private com.wellaro.sdk.auth.user.UserInfo userInfo;

            public NotifyRunnable(int notifyType, UserAuthenticationListener listener, String reason, com.wellaro.sdk.auth.user.UserInfo userInfo, boolean isSignUp) {
                this.notifyType = notifyType;
                this.listener = listener;
                this.reason = reason;
                this.userInfo = userInfo;
                this.isSignup = isSignUp;
            }

            @Override
            public void run() {
                if (this.notifyType != NOTIFY_TYPE_SUCCESS) {
                    if (this.notifyType != NOTIFY_TYPE_FAILURE) {
                        if (this.notifyType == NOTIFY_TYPE_TIMEOUT) {
                            this.listener.onTimeout(this.reason);
                        }
                    } else {
                        this.listener.onFailure(this.reason);
                    }
                } else {
                    this.listener.onSuccess(this.userInfo, this.isSignup);
                }
            }
        }
    }
}
