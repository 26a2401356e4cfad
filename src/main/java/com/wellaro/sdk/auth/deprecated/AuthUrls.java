/*
 * Holds fixed endpoint strings for the authentication requests and exposes each through a getter.
 * No field changes at runtime, so every instance returns the same values. AuthManager's
 * two-argument getInstance builds a default instance, which is passed on to Authorization.
 */
package com.wellaro.sdk.auth.deprecated;

@kotlin.Deprecated(message = "Use new 'com.wellaro.sdk.authmodule.auth.AuthManager' instead")
public class AuthUrls {
    /**
     * The constants are private and reachable only through the getters. Some constants hold equal
     * strings, such as the anonymous, unified and refresh-token ones, so those requests cannot be
     * told apart by URL alone.
     */
    private static final String URL_ADD_USER_CUSTOM_DATA = "https://auth.vendor.example/v3/user/userdata";
    private static final String URL_ADD_USER_TO_GROUP = "https://auth.vendor.example/v3/user/group";
    private static final String URL_BASE_OAUTH_SIGNIN = "https://www.vendor.example/signin/app/m";
    private static final String URL_DAPI = "https://data.vendor.example/api/props/v2";
    private static final String URL_LOGIN = "https://auth.vendor.example/v3/api/login";
    private static final String URL_LOGIN_ANONYMOUS = "https://auth.vendor.example/v3/user/oranonymous";
    private static final String URL_LOGIN_UNIFIED = "https://auth.vendor.example/v3/user/oranonymous";
    private static final String URL_REFRESH_TOKEN = "https://auth.vendor.example/v3/user/oranonymous";
    /**
     * The only constant that already carries a query string, so extra parameters must be joined
     * with '&' rather than '?'.
     */
    private static final String URL_RESET_PASSWORD = "https://auth.vendor.example/user/password/reset?utm_medium=internal&utm_source=android";
    private static final String URL_SIGNUP = "https://auth.vendor.example/v3/api/signup";
    private static final String URL_SOCIAL_LOGIN = "https://auth.vendor.example/v3/api/login";
    private static final String URL_SOCIAL_LOGOUT = "https://auth.vendor.example/v3/logout";
    private static final String URL_SOCIAL_SIGNUP = "https://auth.vendor.example/v3/api/signup";
    private static final String URL_UNIFIED_LOGIN_EXCHANGE_TOKEN = "https://auth.vendor.example/v3/api/unified-login/code/exchange";

    public String getUrlAddUserCustomData() {
        return URL_ADD_USER_CUSTOM_DATA;
    }

    public String getUrlAddUserToGroup() {
        return URL_ADD_USER_TO_GROUP;
    }

    public String getUrlBaseOAuthSignIn() {
        return URL_BASE_OAUTH_SIGNIN;
    }

    public String getUrlDapi() {
        return URL_DAPI;
    }

    /**
     * Returns the social logout constant; no other logout string exists here.
     */
    public String getUrlLogOut() {
        return URL_SOCIAL_LOGOUT;
    }

    public String getUrlLogin() {
        return URL_LOGIN;
    }

    public String getUrlLoginAnonymous() {
        return URL_LOGIN_ANONYMOUS;
    }

    /**
     * Always returns null, so any caller that builds an origin from it must handle null.
     */
    public String getUrlOrigin() {
        return null;
    }

    public String getUrlRefreshToken() {
        return URL_REFRESH_TOKEN;
    }

    public String getUrlResetPassword() {
        return URL_RESET_PASSWORD;
    }

    public String getUrlSignup() {
        return URL_SIGNUP;
    }

    public String getUrlSocialLogin() {
        return URL_SOCIAL_LOGIN;
    }

    public String getUrlSocialSignup() {
        return URL_SOCIAL_SIGNUP;
    }

    /**
     * Backed by URL_LOGIN_UNIFIED, not by the exchange-token constant that
     * getUrlUnifiedLoginExchangeToken returns.
     */
    public String getUrlUnifiedLogin() {
        return URL_LOGIN_UNIFIED;
    }

    public String getUrlUnifiedLoginExchangeToken() {
        return URL_UNIFIED_LOGIN_EXCHANGE_TOKEN;
    }
}
