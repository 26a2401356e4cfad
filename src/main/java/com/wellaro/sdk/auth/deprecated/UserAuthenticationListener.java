/*
 * Callbacks that Authorization invokes; onSuccess, onFailure and onTimeout can arrive on AsyncTask
 * background threads, and logout arrives on the caller's thread.
 */
package com.wellaro.sdk.auth.deprecated;

import com.wellaro.sdk.auth.user.UserInfo;

@kotlin.Deprecated(message = "Use new 'com.wellaro.sdk.authmodule.auth.AuthManager' instead")
public interface UserAuthenticationListener {
	void onSuccess(UserInfo userInfo, boolean isSignup);
	void onFailure(String reason);
	void onTimeout(String reason);
	void logout();
	boolean singleUse();
}
