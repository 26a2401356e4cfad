/*
 * Holds one process-wide flag, starting true, that is cleared unless the loaded groups contain
 * "gdpr_signup_enabled". setContext must be called before checkifGDPRCountry, which otherwise does
 * nothing. The check registers a single-use auth listener that loads groups on a later successful
 * authentication, then either loads them at once for an already logged-in or anonymous user or
 * starts an anonymous login whose success reaches that listener. Results arrive on DapiClient's
 * callback thread, so the flag is read from isGDPRCountry asynchronously.
 */
package com.wellaro.sdk.auth.utils;

import android.content.Context;
import android.util.Log;

import com.wellaro.sdk.auth.deprecated.AuthManager;
import com.wellaro.sdk.auth.deprecated.UserAuthenticationListener;
import com.wellaro.sdk.auth.user.UserInfo;

import java.util.HashSet;

@kotlin.Deprecated(message = "Use new \'com.wellaro.sdk.authmodule.auth.DapiManager\' instead")
public class DetectGDPRCountryUtils {
    
    
    private static final String TAG = "DetectGDPRCountryUtils";
    
    
    private Context mContext;
    
    /**
     * Volatile because it is written on the network callback thread and read from the caller's
     * thread.
     */
    private volatile boolean mIsGDPRCountry = true;
    
    private static final DetectGDPRCountryUtils DETECT_GDPR_COUNTRY_UTILS = new DetectGDPRCountryUtils();
    
    public static DetectGDPRCountryUtils getInstance() {
        return DETECT_GDPR_COUNTRY_UTILS;
    }
    
    public void setContext(Context context) {
        mContext = context;
    }
    
    // Only ever clears the flag; it starts out as true.
    private void setmIsGDPRCountry(HashSet<String> groups) {
        // Example: null groups from a failed load sets false; a set holding "gdpr_signup_enabled"
        // leaves the flag unchanged; any other set sets false, and nothing sets it back to true.
        if (groups == null || !groups.contains("gdpr_signup_enabled")) {
            mIsGDPRCountry = false;
        }
    }
    
    public void checkifGDPRCountry() {
        if (mContext == null) {
            return;
        }
        AuthManager authManager = AuthManager.getInstance(mContext, "1.3.4");
        authManager.registerListener(new UserAuthenticationListener() {
            @Override
            public boolean singleUse() {
                return true;
            }
            
            @Override
            public void onSuccess(UserInfo userInfo, boolean isOAuth) {
                if (userInfo == null) {
                    Log.e(TAG, "Null userinfo");
                } else {
                    Log.d(TAG, "Got auth tokens");
                    
                    // Uses the auth data carried by the user info this listener receives.
                    DapiClient.get(mContext, userInfo.getAuthData()).loadGroups(groups ->
                                                                                        DetectGDPRCountryUtils.this
                                                                                                .setmIsGDPRCountry(
                                                                                                        groups));
                }
            }
            
            @Override
            public void onFailure(String error) {
            
            }
            
            @Override
            public void onTimeout(String error) {
            
            }
            
            @Override
            public void logout() {
            
            }
        });
        // The listener is registered before this branch, so a later successful authentication also
        // triggers a load.
        if (authManager.isLoggedInOrAnonymous()) {
            final UserInfo userInfo = authManager.getUserInfoSynced();
            DapiClient.get(mContext, userInfo.getAuthData()).loadGroups(groups ->
                                                                                setmIsGDPRCountry(groups));
    
        } else {
            authManager.loginAsAnonymous(false, false);
        }
    }
    
    /**
     * Returns true until a completed load clears it, including while a check is still in flight.
     */
    public boolean isGDPRCountry() {
        return mIsGDPRCountry;
    }
}
