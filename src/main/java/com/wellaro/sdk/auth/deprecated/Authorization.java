/*
 * Manages a device's user session against a remote auth service. Each public action starts an
 * AsyncTask whose doInBackground calls AuthClient, writes any returned UserInfo to a private
 * SharedPreferences file, fills in a missing dialect and reports to the
 * UserAuthenticationListener. Login and signup tasks pass along the existing AuthData, or a
 * freshly made anonymous one, with each request. All reads go through a synchronized in-memory
 * copy of the stored UserInfo; every store refreshes it and logout nulls it. setDialectIfEmpty
 * reads the stored copy, so it has to run after a UserInfo is stored.
 */
package com.wellaro.sdk.auth.deprecated;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.wellaro.sdk.auth.manager.AuthData;
import com.wellaro.sdk.auth.user.UserIdentifier;
import com.wellaro.sdk.auth.user.UserInfo;
import com.wellaro.sdk.auth.utils.Dialects;

import java.util.Locale;
import java.util.UUID;

@kotlin.Deprecated(message = "Use new 'com.wellaro.sdk.authmodule.auth.AuthManager' instead")
public class Authorization {

	static final String KEY_EMAIL = "wellaro_email";
	private final Context context;
	private final SharedPreferences sharedPreferences;
	/**
	 * Filled lazily by getUserId, so UserIdentifier is consulted once it returns a non-null value;
	 * several tasks call UserIdentifier.getUserID directly instead.
	 */
	private String userId = null;
	private Boolean disableMarketingEmails = null;

	private static final String TAG = Authorization.class.getSimpleName();

	// Kept in memory to speed up performance of getUserInfoFromDisk
	private UserInfo persistentUserInfo;
	/**
	 * Set to true after the first getCachedOrRenewedToken call; nothing in this class resets it.
	 */
	public boolean isDapiChecked = false;

	private AuthUrls authUrls;
	private AuthClient authClient;

	private UserAuthenticationListener listener;

	// should we force request a new access_token
	private boolean bForceRefreshToken;

	public Authorization(Context context, String serviceName, UserAuthenticationListener listener) {
		this(context, serviceName, listener, new AuthUrls());
	}

	/**
	 * A null authUrls falls back to a default AuthUrls, so AuthClient is built with non-null URLs
	 * in both branches.
	 */
	public Authorization(Context context, String serviceName, UserAuthenticationListener listener, AuthUrls authUrls) {
		this.context = context;
		// Holds the serialized UserInfo; logout clears the whole file.
		this.sharedPreferences = context.getSharedPreferences("wellaro-auth", Context.MODE_PRIVATE);
		this.listener = listener;
		this.bForceRefreshToken = false;

		if (authUrls == null) {
			this.authUrls = new AuthUrls();
		} else {
			this.authUrls = authUrls;
		}
		authClient = new AuthClient(this.authUrls, serviceName);
	}

	/**
	 * Compared against UserInfo.findDaysSinceLastRefresh; with 1, any age of one or more days
	 * triggers renewal.
	 */
	private static final int TOKEN_EXPIRATION_DURATION_IN_DAYS = 1;

	private String createUniqueEmail() {
		return UUID.randomUUID().toString() + "@bh.exacttarget.com";
	}

	private String createUniquePassword() {
		return "" + UUID.randomUUID();
	}

	private void pollDapiOnce(UserInfo userInfo) {
	}

	/**
	 * Mirrors the dialect into a separate keyboard preferences file under "pref_dialects";
	 * commit() writes synchronously.
	 */
	private void saveDialectToPreferences(String dialect) {
		SharedPreferences defaultSharedPreferences = context
				.getSharedPreferences("com.wellaro.android.keyboard_preferences", Context.MODE_PRIVATE);
		defaultSharedPreferences.edit()
				.putString("pref_dialects", dialect)
				.commit();
	}

	/**
	 * Returns the stored copy, possibly updated with a dialect, or null when nothing is stored.
	 * Callers replace their own UserInfo with this result.
	 */
	private UserInfo setDialectIfEmpty() {
		UserInfo userInfo = getUserInfoFromDisk();
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		// Only users with both a csrf and a grauth token and an empty dialect are touched;
		// otherwise the stored copy is returned unchanged.
		if (userInfo != null && userInfoHasAuthData(userInfo) && TextUtils.isEmpty(userInfo.getDialect())) {
			String responseDialect =
					authClient.doGetDialect(userInfo.getAuthData(), getUserId());
			// Fallback order is the server's dialect, then the dialect mapped from the device's
			// first configured locale, then "american". For example, an empty server reply and a
			// locale with no map entry yield "american".
			if (TextUtils.isEmpty(responseDialect)) {
				if (Dialects.LOCALE_TO_DIALECT_MAP.get(locale) != null) {
					responseDialect = Dialects.LOCALE_TO_DIALECT_MAP.get(locale);
				} else {
					responseDialect = "american";
				}
			}
			// doSetDialect also posts the choice back to the server for non-anonymous users.
			userInfo = doSetDialect(responseDialect);
		}

		return userInfo;
	}

	/**
	 * The task reports nothing to the listener, and nothing is sent when no user is stored.
	 */
	public void addCustomField(String key, String value) {
		new AddCustomFieldTask().execute(key, value);
	}

	public void addUserToGroup(String group) {
		new AddUserToGroupTask().execute(group);
	}

	/**
	 * Returns null without changes when nothing is stored. Otherwise it copies the stored user
	 * with the new dialect, persists it, mirrors it to the keyboard preferences and, for
	 * non-anonymous users, sends it to the server.
	 */
	public UserInfo doSetDialect(String dialect) {
		UserInfo userInfo = getUserInfoFromDisk();
		if (userInfo == null) {
			return userInfo;
		}
		UserInfo newUserInfo = new UserInfo(userInfo, dialect);
		// Stored with toAsyncFile false, while the task paths pass true.
		storeUserInfoToDisk(newUserInfo, false);
		saveDialectToPreferences(dialect);

		if (!newUserInfo.isAnonymous()) {
			AuthData authData = newUserInfo.getAuthData();
			authClient.doPostForSettingDialect(authData, dialect, getUserId());
		}
		return newUserInfo;
	}

	public void emailLogin(String email, String password) {
		new LoginTask().execute(email, password);
	}

	public void emailSignup(String name, String email, String password) {
		new SignupTask().execute(name, email, password);
	}

	public void fbLogin(String accessToken) {
		new FBLoginTask().execute(accessToken);
	}

	public void fbSignup(String accessToken, String email) {
		new FBSignupTask().execute(accessToken, email);
	}

	/**
	 * Should usually be called by a thread separate from main
	 */
	public UserInfo getCachedOrRenewedToken() {
		UserInfo userInfo = getUserInfoFromDisk();
		if (userInfo == null) {
			// Nothing cached
			return null;
		}

		long daysSinceLastRefresh = userInfo.findDaysSinceLastRefresh();
		// grab or refresh grauth token if needed
		if (daysSinceLastRefresh >= TOKEN_EXPIRATION_DURATION_IN_DAYS || bForceRefreshToken || daysSinceLastRefresh == -1) {
			UserInfo newUserInfo = renewUserInfo(userInfo.getAuthData(), bForceRefreshToken);
			// A failed renewal keeps the old UserInfo, but it is still re-stored and the force
			// flag is cleared, so a forced refresh is not retried on the next call.
			if (newUserInfo != null) {
				userInfo = newUserInfo;
			}
			storeUserInfoToDisk(userInfo, true);
			setbForceRefreshToken(false);

			// Check the features if token is expired
			pollDapiOnce(userInfo);
			isDapiChecked = true;
		}
		if (!isDapiChecked) {
			pollDapiOnce(userInfo);
			isDapiChecked = true;
		}
		return userInfo;
	}

	/**
	 * Overwrites the field with false on each call, so every signup and login task sends false for
	 * this value.
	 */
	public boolean getDisableMarketingEmailValue() {
		disableMarketingEmails = false;
		return disableMarketingEmails;
	}

	public String getEmail() {
		UserInfo userInfo = getUserInfoFromDisk();
		return userInfo.getEmail();
	}

	/**
	 * Returns the stored user's AuthData, or logs in anonymously to get one. The anonymous user is
	 * not persisted here, so each call without a stored user makes another anonymous login. On
	 * failure the listener is told and null is returned, and the calling tasks pass that null on
	 * to AuthClient.
	 */
	public AuthData getExistingOrAnonymousAuthData() {
		UserInfo userInfo = getUserInfoFromDisk();
		if (userInfo == null) {
			// Make anonymous user
			userInfo = authClient.doLoginAnonymous();

			if (userInfo == null) {
				informListenerError();
				Log.e(TAG, "Could not get anonymous user");
				return null;
			}
		}

		return userInfo.getAuthData();
	}

	public String getName() {
		UserInfo userInfo = getUserInfoFromDisk();
		return userInfo.getName();
	}

	public String getUserId() {
		if (userId == null) {
			userId = UserIdentifier.getUserID(context);
		}
		return userId;
	}

	public void getUserInfo() {
		new GetUserInfoTask().execute();
	}

	/**
	 * Reads storage only while the cached copy is null, then serves the cached copy. It shares
	 * this instance's lock with storeUserInfoToDisk and logout's clear, so reads and rewrites of
	 * the cached copy do not interleave.
	 */
	public synchronized UserInfo getUserInfoFromDisk() {
		if (persistentUserInfo == null) {
			persistentUserInfo = UserInfo.getFromDisk(sharedPreferences);
		}
		return persistentUserInfo;
	}

	public UserInfo getUserInfoSynced() {
		return getUserInfoFromDisk();
	}

	public void googleSignUp(String accessToken) {
		new GoogleSignUpTask().execute(accessToken);
	}

	/**
	 * Anonymous users count as not logged in here, while isLoggedInOrAnonymous accepts any stored
	 * user.
	 */
	public boolean isLoggedIn() {
		UserInfo userInfo = getUserInfoFromDisk();

		return (userInfo != null && !userInfo.isAnonymous());
	}

	public boolean isLoggedInOrAnonymous() {
		UserInfo userInfo = getUserInfoFromDisk();
		return userInfo != null;
	}

	public boolean isPremium() {
		UserInfo userInfo = getUserInfoFromDisk();

		// A case-insensitive match of the stored type against "premium"; no stored user or no type
		// gives false.
		if (userInfo == null || userInfo.getType() == null) {
			return false;
		}

		return userInfo.getType().equalsIgnoreCase("premium");
	}

	public boolean isSkipLogin() {
		UserInfo userInfo = getUserInfoFromDisk();
		return userInfo != null && userInfo.isSkips();
	}

	public boolean isbForceRefreshToken() {
		return bForceRefreshToken;
	}

	public void logOutUser() {
		new LogOutUser().execute();
	}

	public void loginAsAnonymous(
			boolean isSkip, boolean permanently, boolean isLogOut) {
		new LoginAnonymousTask().execute(isSkip, permanently, isLogOut);
	}

	public void logout() {
		// This call must come first: the task snapshots the stored UserInfo in its constructor, on
		// this thread, so the server logout still has the AuthData after the preferences are
		// cleared below.
		logOutUser();

		// Clear out stored Wellaro identifiers
		synchronized (this) {
			// Clearing the file and nulling the cached copy under one lock makes the next
			// getUserInfoFromDisk read the now-empty file.
			sharedPreferences.edit().clear().commit();
			persistentUserInfo = null;
		}
		listener.logout();
	}

	public void oAuthExchangetoken(String grauth, String type) {
		new OAuthExchangeTokenTask().execute(grauth, type);
	}

	/**
	 * With no grauth token it reports onFailure and returns null; otherwise it asks AuthClient for
	 * a refreshed UserInfo.
	 */
	public UserInfo renewUserInfo(AuthData authData, boolean forceRefreshToken) {
		if (TextUtils.isEmpty(authData.getGrauth())) {
			if (listener != null) {
				listener.onFailure("No token saved, can't refresh it.");
			}
			return null;
		}
		return authClient.doGet(authData, AuthManager.RequestType.REFRESH_TOKEN, UserIdentifier.getUserID(context));
	}

	public void resetPassword(final String email) {
		new ResetPasswordTask().execute(email);
	}

	public void setbForceRefreshToken(boolean bForceRefreshToken) {
		this.bForceRefreshToken = bForceRefreshToken;
	}

	/**
	 * Should usually be called by a different thread than main.
	 */
	public synchronized void storeUserInfoToDisk(UserInfo userInfo, boolean toAsyncFile) {
		// Re-reads after writing so the cached copy matches what was persisted rather than the
		// object passed in.
		userInfo.writeToDisk(sharedPreferences.edit(), toAsyncFile);
		persistentUserInfo = UserInfo.getFromDisk(sharedPreferences);
	}

	public void unifiedLogin(String code) {
		new UnifiedLoginTask().execute(code);
	}

	/**
	 * A user counts as authenticated only when AuthData exists and both its csrf and grauth
	 * strings are non-empty.
	 */
	public boolean userInfoHasAuthData(UserInfo userInfo) {
		return userInfo != null && userInfo.getAuthData() != null
				&& !TextUtils.isEmpty(userInfo.getAuthData().getCsrf())
				&& !TextUtils.isEmpty(userInfo.getAuthData().getGrauth());
	}

	public boolean wasLastOperationLogout() {
		UserInfo userInfo = getUserInfoFromDisk();
		if (userInfo != null) {
			return userInfo.wasLastOperationLogout();
		} else {
			// With nothing stored, the user is treated as having logged out.
			return true;
		}
	}

	/**
	 * Stays silent when AuthClient holds no error reason, so the listener then gets no callback at
	 * all.
	 */
	private void informListenerError() {
		String reason = authClient.getErrorReason();
		if (reason != null) {
			informListenerError(reason);
		}
	}

	private void informListenerError(String reason) {
		if (listener == null) {
			return;
		}

		// The timeout flag comes from the same AuthClient, so it describes that client's most
		// recent request.
		boolean isTimeout = authClient.getIsTimeout();

		if (isTimeout) {
			listener.onTimeout(reason);
		} else {
			listener.onFailure(reason);
		}
	}

	// Log in to anonymous account in background task on startup
	public class GetUserInfoTask extends AsyncTask<Void, Void, Void> {
		private GetUserInfoTask() {
		}

		@Override
		public Void doInBackground(Void... params) {
			// With nothing stored, it starts an anonymous login task with permanently set to true,
			// so that task persists its result.
			UserInfo userInfo = getCachedOrRenewedToken();
			if (userInfo == null) {
				// Login as an anonymous user if we weren't logged in
				Authorization.this.loginAsAnonymous(false, true, false);
			} else {
				// onSuccess is invoked on this background thread, as in every task below.
				userInfo = setDialectIfEmpty();

				if (listener != null) {
					listener.onSuccess(userInfo, false);
				}
				pollDapiOnce(userInfo);
			}

			return null;
		}
	}

	public class LogOutUser extends AsyncTask<String, Void, Boolean> {
		private final UserInfo storedUserInfo;

		private LogOutUser() {
			// The snapshot is taken when the task is created, on the caller's thread, before
			// logout clears storage.
			storedUserInfo = getUserInfoFromDisk();
		}

		@Override
		public Boolean doInBackground(String... args) {
			UserInfo userInfo = storedUserInfo;
			if (userInfo == null) {
				// User was already logged out; don't make call
				return false;
			}
			AuthData authData = userInfo.getAuthData();
			// The boolean from AuthClient goes to onPostExecute, which takes no action on it.
			return authClient.doLogOut(authData, getUserId());
		}

		@Override
		public void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success) {
				// Nothing necessary
			}
		}
	}

	public class AddUserToGroupTask extends AsyncTask<String, Void, Void> {
		private AddUserToGroupTask() {
		}

		@Override
		public Void doInBackground(String... groups) {
			// Only the first argument is used; without a stored user nothing is sent.
			String group = groups[0];
			UserInfo userInfo = Authorization.this.getUserInfoFromDisk();
			if (userInfo != null) {
				AuthData authData = userInfo.getAuthData();
				Authorization.this.authClient.doPostForAddingUserToGroup(group, authData, getUserId());
			}

			return null;
		}
	}

	public class AddCustomFieldTask extends AsyncTask<String, Void, Void> {
		private AddCustomFieldTask() {
		}

		@Override
		public Void doInBackground(String... args) {
			// Needs at least two arguments, key first and then value; fewer throws
			// ArrayIndexOutOfBoundsException.
			String key = args[0];
			String value = args[1];

			UserInfo userInfo = Authorization.this.getUserInfoFromDisk();
			if (userInfo != null) {
				AuthData authData = userInfo.getAuthData();
				Authorization.this.authClient.doPostForAddingCustomField(key, value, authData, getUserId());
			}

			return null;
		}
	}

	public class FBSignupTask extends AsyncTask<String, Void, Void> {
		private FBSignupTask() {
		}

		@Override
		public Void doInBackground(String... args) {
			// The class-wide MUTEX_LOGIN serializes the login, signup and anonymous-login tasks
			// that take it, across all instances, so their store and dialect steps do not
			// interleave; FBLoginTask runs without it.
			synchronized (MUTEX_LOGIN) {
				String accessToken = args[0];
				String email = args[1];
				UserInfo userInfo = authClient.doFBSignup(accessToken, email,
						getExistingOrAnonymousAuthData(), getUserId(), getDisableMarketingEmailValue());

				if (userInfo != null) {
					storeUserInfoToDisk(userInfo, true);

					// Re-read from storage so the listener gets the copy with any filled-in
					// dialect.
					userInfo = setDialectIfEmpty();
					if (listener != null) {
						listener.onSuccess(userInfo, authClient.getIsSignup());
					}

					pollDapiOnce(userInfo);
				} else {
					informListenerError();
				}

				return null;
			}
		}
	}

	public class GoogleSignUpTask extends AsyncTask<String, Void, Void> {
		private GoogleSignUpTask() {
		}

		@Override
		public Void doInBackground(String... args) {
			synchronized (MUTEX_LOGIN) {
				String token = args[0];

				UserInfo userInfo = authClient.doGoogleSignup(token,
						getExistingOrAnonymousAuthData(), getUserId(), getDisableMarketingEmailValue());
				if (userInfo != null) {
					storeUserInfoToDisk(userInfo, true);

					userInfo = setDialectIfEmpty();
					if (listener != null) {
						listener.onSuccess(userInfo, authClient.getIsSignup());
					}

					pollDapiOnce(userInfo);
				} else {
					informListenerError();
				}

				return null;
			}
		}
	}

	public class FBLoginTask extends AsyncTask<String, Void, Void> {
		private FBLoginTask() {
		}

		@Override
		public Void doInBackground(String... args) {
			String accessToken = args[0];

			// getExistingOrAnonymousAuthData may return null after a failed anonymous login, and
			// that null is passed to AuthClient as is.
			UserInfo userInfo = authClient.doFBLogin(accessToken, getExistingOrAnonymousAuthData(), getUserId(),
					getDisableMarketingEmailValue());

			if (userInfo != null) {
				storeUserInfoToDisk(userInfo, true);

				userInfo = setDialectIfEmpty();
				if (listener != null) {
					listener.onSuccess(userInfo, authClient.getIsSignup());
				}

				pollDapiOnce(userInfo);
			} else {
				informListenerError();
			}
			return null;
		}
	}

	public class SignupTask extends AsyncTask<String, Void, Void> {
		private SignupTask() {
		}

		@Override
		public Void doInBackground(String... args) {
			synchronized (MUTEX_LOGIN) {
				String name = args[0];
				String email = args[1];
				String password = args[2];

				UserInfo userInfo = authClient.doSignup(
						email, password, name, getExistingOrAnonymousAuthData(), getUserId(), getDisableMarketingEmailValue());

				if (userInfo != null) {
					storeUserInfoToDisk(userInfo, true);

					userInfo = setDialectIfEmpty();
					if (listener != null) {
						listener.onSuccess(userInfo, authClient.getIsSignup());
					}

					pollDapiOnce(userInfo);
				} else {
					informListenerError();
				}
				return null;
			}
		}
	}

	public class LoginAnonymousTask extends AsyncTask<Boolean, Void, Void> {
		private LoginAnonymousTask() {
		}

		@Override
		public Void doInBackground(Boolean... args) {
			synchronized (MUTEX_LOGIN) {
				// Arguments are positional in the order isSkip, permanently, isLogOut, matching
				// loginAsAnonymous.
				boolean isSkip = args[0];
				boolean permanently = args[1];
				boolean isLogOut = args[2];

				UserInfo userInfo = authClient.doLoginAnonymous();

				if (userInfo == null) {
					// A fixed reason is passed, so the listener is told even when AuthClient
					// recorded none.
					informListenerError("No user info available");
				} else {
					// Store update skip/log out status and permanently change
					userInfo = new UserInfo(userInfo, isSkip, isLogOut);
					// Only a permanent login is stored and gets a dialect. A non-permanent one
					// reaches the listener with the skip and logout flags set but leaves storage
					// untouched.
					if (permanently) {
						storeUserInfoToDisk(userInfo, true);
						userInfo = setDialectIfEmpty();
						pollDapiOnce(userInfo);
					}
					if (listener != null) {
						listener.onSuccess(userInfo, authClient.getIsSignup());
					} else {
						Log.w(TAG, "Null listener");
					}
				}

				return null;
			}
		}
	}

	/**
	 * Login/signup by getting an access code from Auth
	 */
	public class OAuthExchangeTokenTask extends AsyncTask<String, Void, Void> {
		private OAuthExchangeTokenTask() {
		}

		@Override
		public Void doInBackground(String... args) {
			synchronized (MUTEX_LOGIN) {
				String grauth = args[0];
				String type = args[1];
				UserInfo userInfo = authClient.doOAuthExchangeToken(grauth, type,
						getExistingOrAnonymousAuthData(), UserIdentifier.getUserID(context));

				if (userInfo != null) {
					storeUserInfoToDisk(userInfo, true);

					userInfo = setDialectIfEmpty();
					if (listener != null) {
						listener.onSuccess(userInfo, authClient.getIsSignup());
					}

					pollDapiOnce(userInfo);
				} else {
					informListenerError();
				}
				return null;
			}
		}
	}

	/**
	 * Login/signup by getting an access code from Auth
	 */
	public class UnifiedLoginTask extends AsyncTask<String, Void, Void> {
		private UnifiedLoginTask() {
		}

		@Override
		public Void doInBackground(String... args) {
			synchronized (MUTEX_LOGIN) {
				String accessToken = args[0];
				UserInfo userInfo = authClient.doUnifiedLogin(accessToken,
						getExistingOrAnonymousAuthData(), UserIdentifier.getUserID(context), getDisableMarketingEmailValue());

				if (userInfo != null) {
					storeUserInfoToDisk(userInfo, true);

					userInfo = setDialectIfEmpty();
					if (listener != null) {
						listener.onSuccess(userInfo, authClient.getIsSignup());
					}

					pollDapiOnce(userInfo);
				} else {
					informListenerError();
				}
				return null;
			}
		}
	}

	public class LoginTask extends AsyncTask<String, Void, Void> {
		private LoginTask() {
		}

		@Override
		public Void doInBackground(String... args) {
			synchronized (MUTEX_LOGIN) {
				String email = args[0];
				String password = args[1];

				UserInfo userInfo = authClient.doLogin(
						email, password, getExistingOrAnonymousAuthData(), UserIdentifier.getUserID(context), getDisableMarketingEmailValue());
				if (userInfo != null) {
					storeUserInfoToDisk(userInfo, true);

					userInfo = setDialectIfEmpty();
					if (listener != null) {
						listener.onSuccess(userInfo, authClient.getIsSignup());
					}

					pollDapiOnce(userInfo);
				} else {
					informListenerError();
				}
				return null;
			}
		}
	}

	public class ResetPasswordTask extends AsyncTask<String, Void, Void> {
		private ResetPasswordTask() {
		}

		@Override
		public Void doInBackground(String... args) {
			String email = args[0];
			authClient.doResetPassword(email, UserIdentifier.getUserID(context), getExistingOrAnonymousAuthData());
			// Relays any error reason AuthClient holds after the reset call; this task has no
			// success callback, so without a reason the listener hears nothing.
			informListenerError();
			return null;
		}
	}

	/**
	 * Static, so one lock is shared by every Authorization instance in the process.
	 */
	private final static Object MUTEX_LOGIN = new Object();
}
