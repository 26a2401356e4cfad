/*
 * Sends the auth SDK's sign-up, login, token refresh, logout, password reset and user-data
 * requests over HTTPS and turns the replies into UserInfo and AuthData objects. Most public do*
 * methods delegate to doPost or doGet. These pick an endpoint from AuthUrls, build a JSON or form
 * body with the static body builders, and apply shared timeouts and headers through
 * setUrlConnectionProperties. They then rebuild AuthData from the reply's Set-Cookie headers,
 * merged with the caller's old data. I/O and JSON failures are caught rather than thrown: the
 * methods return null, false or an empty string, and doGet and doPost also record the cause in
 * errorReason and isTimeout. Those two fields are per instance, so a caller should read them right
 * after the failing call, before another request overwrites them.
 */
package com.wellaro.sdk.auth.deprecated;

import android.util.Log;

import com.wellaro.sdk.auth.manager.AuthData;
import com.wellaro.sdk.auth.user.UserInfo;
import com.wellaro.sdk.auth.utils.AuthConstants;
import com.wellaro.sdk.auth.utils.AuthUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpCookie;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Логика спілкування із сервером авторизації.</p>
 *
 * @deprecated Use new com.wellaro.sdk.authmodule.auth.AuthManager instead
 */
@kotlin.Deprecated(message = "Use new 'com.wellaro.sdk.authmodule.auth.AuthManager' instead")
public class AuthClient {
    /**
     * Used only as the log tag when anonymous login yields no UserInfo.
     */
    private final String TAG = AuthClient.class.getSimpleName();

    private static final String STRING_REGISTER_BODY = "email=%1s&name=%2s&password=%3s";
    private static final String STRING_LOGIN_BODY = "email=%1s&password=%2s";
    private static final String STRING_RESET_PASSWORD = "email=%1s";

    // error messages map
    public static final String AUTH_ERROR_USE_FB_LOGIN = "USE_FB_LOGIN";
    public static final String AUTH_ERROR_USE_GOOGLE_LOGIN = "USE_GOOGLE_LOGIN";
    public static final String AUTH_ERROR_USE_EMAIL_LOGIN = "USE_EMAIL_LOGIN";
    /**
     * Set by doPost itself when a body builder returns an empty string; no connection is opened in
     * that case.
     */
    public static final String AUTH_ERROR_REQUIRED_FIELDS = "REQUIRED_FIELDS";
    /**
     * Set when doGet gets any status other than 200, or when a doPost reply carries no Set-Cookie
     * header.
     */
    public static final String AUTH_ERROR_UNABLE_TO_GET_TOKEN = "Unable to get token";
    /**
     * Set when no grauth value is found in either the new cookies or the old AuthData.
     */
    public static final String AUTH_ERROR_UNABLE_TO_GET_AUTH_DATA = "Unable to get authData";
    public static final String AUTH_ERROR_CURRENT_TOKEN_VALID = "Current token is valid";

    /**
     * Source of every endpoint; each request builds a fresh URL from one of its getters.
     */
    private final AuthUrls authUrls;
    /**
     * Passed into the common headers and written as app_version in the JSON sign-up and login
     * bodies.
     */
    private final String versionName;

    /*выставляется при ошибке ввода-вывода во время запроса*/
    private Boolean isTimeout = false;
    /*Если запрос не выполнен, возвращается null и заполняется errorReason
    * из метода getErrorReason можно его получить*/
    private String errorReason;

    /**
     * Returns whether the last new-format login or sign-up reply in doPost had action SIGNUP (any
     * letter case), then resets the flag. A second call therefore returns false until another such
     * reply arrives.
     */
    public Boolean getIsSignup() {
        Boolean value = isSignup;
        isSignup = false;
        return value;
    }

    /**
     * Written only in doPost, after a successful LOGIN, SIGNUP, FB_SIGNUP, GOOGLE_SIGNUP or
     * UNIFIED_LOGIN_EXCHANGE reply.
     */
    private Boolean isSignup = false;

    public AuthClient(AuthUrls authUrls, String versionName){
        this.authUrls = authUrls;
        this.versionName = versionName;
    }

    //return string with error description
    public String getErrorReason() {
        // Reading clears the field, so each failure is reported once; a later failure replaces an
        // unread reason.
        String value = errorReason;
        errorReason = null;
        return value;
    }

    public Boolean getIsTimeout() {
        Boolean value = isTimeout;
        isTimeout = false;
        return value;
    }

    /**
     * Builds AuthData from raw Set-Cookie strings, filling any missing value from oldAuthData.
     * Returns null when no grauth value exists anywhere, which doGet and doPost report as
     * AUTH_ERROR_UNABLE_TO_GET_AUTH_DATA.
     */
    private AuthData createAuthDataFromCookies(List<String> cookieList, AuthData oldAuthData) {
        ArrayList<HttpCookie> cookies = new ArrayList<HttpCookie>();
        // One header string can hold several cookies, but only the first parsed cookie is kept.
        // Strings that fail to parse, or are null, are skipped without error.
        for (String setC : cookieList) {
            try {
                List<HttpCookie> setCookies = HttpCookie.parse(setC);
                cookies.add(setCookies.get(0));
            } catch (IllegalArgumentException e) {
                /**String value does not have the correct format.*/
            } catch (NullPointerException e) {
                /**The header string is null.*/
            }
        }
        // A missing cookie yields an empty string, not null, so the checks below must test for
        // both.
        String grauth = getValuefromHttpCookies("grauth", cookies);
        String csrf = getValuefromHttpCookies("csrf-token", cookies);
        String tdi = getValuefromHttpCookies("tdi", cookies);
        // Merges per field. Example: the reply sets only grauth=G2 and the old data holds G1, C1
        // and T1; the result is G2, C1 and T1.
        if (oldAuthData != null) {
            if (grauth == null || grauth.isEmpty())
                grauth = oldAuthData.getGrauth();
            if (csrf == null || csrf.isEmpty())
                csrf = oldAuthData.getCsrf();
            if (tdi == null || tdi.isEmpty())
                tdi = oldAuthData.getTdi();
        }
        // Only grauth is mandatory; csrf and tdi may still be empty or null in the returned
        // AuthData.
        if (grauth == null || grauth.isEmpty()) {
            return null;
        }
        return new AuthData(grauth, csrf, tdi);
    }

    /**
     * Экспериментальный пост с json-ом и возвратом true/falce на произвольный запрос
     */
    private boolean doPostForCustomActions(URL url, String postStr, AuthData authData, String containerId) {

        try {
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

            // Headers must be set before getOutputStream below, which connects; setting request
            // properties after connecting throws IllegalStateException.
            setUrlConnectionProperties(authData, urlConnection, containerId, versionName);

            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(
                    urlConnection.getOutputStream());
            wr.writeBytes(postStr);
            wr.flush();
            wr.close();

            int responseCode = urlConnection.getResponseCode();
            // A status of exactly 400 passes this check, but getInputStream then throws an
            // IOException, so the method still ends in false.
            if (responseCode > 400) {
                return false;
            }

            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));

            StringBuffer buf = new StringBuffer();
            String line;

            try {
                while ((line = reader.readLine()) != null) {
                    buf.append(line);
                }
            } finally {
                reader.close();
            }

            // An empty reply body makes this constructor throw a JSONException, which also ends in
            // false.
            JSONObject respJson = new JSONObject(buf.toString());
            if (respJson.has("ok"))
                return respJson.getBoolean("ok");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Генерация json-объекта для остальных полей входа/регистрации, кроме того что касаются собственно входа/регистрации
     *
     * @param isRegistration здесь - признак регистрации или входа, если true - регситрация
     */

    public static String generateSignUpCommonFieldsJson(String signUpType, JSONObject signUpJSON,
                                                        boolean disableMarketingEmails, String containerId, String appVersion, boolean isRegistration) throws JSONException {
        // Returns an empty string when the type is empty, and doPost treats that as missing
        // fields. An empty JSONObject still prints as {}, so getUnifiedLoginBody still gets a full
        // body with an empty email_login object.
        if (signUpType.isEmpty() || signUpJSON.toString().isEmpty()) return "";

        // Example for a login:
        // {"email_login":{"email":..,"password":..},"groups":[GROUP_MOBILE_APP,
        // APP_NAME],"app":APP_NAME,"app_version":..,"container_id":..}.
        JSONObject resultJSON = new JSONObject();
        resultJSON.put(signUpType, signUpJSON);
        JSONArray groupsJSON = new JSONArray();
        groupsJSON.put(AuthConstants.GROUP_MOBILE_APP);
        groupsJSON.put(AuthConstants.APP_NAME);
        resultJSON.put("groups", groupsJSON);
        //для регистрации (в случае логина не имеет значения)
        if (isRegistration) {
            JSONObject additonalSettingJSON = new JSONObject();
            String disableMarketingEmailsString = String.valueOf(disableMarketingEmails);
            additonalSettingJSON.put("disableMarketingEmails", disableMarketingEmailsString);
            resultJSON.put("custom_fields", additonalSettingJSON);
        }
        resultJSON.put("app", AuthConstants.APP_NAME);
        resultJSON.put("app_version", appVersion);
        resultJSON.put("container_id", containerId);

        return resultJSON.toString();
    }

    /**
     * The access token is required; the email is optional and is left out of facebook_signup when
     * null or empty, as in doFBLogin.
     */
    public static String getFacebookSignupBody(String email, String accessToken, boolean disableMarketingEmails, String containerId, String appVersion) throws JSONException {
        if (accessToken.isEmpty()) return "";

        JSONObject fbSignUpJSON = new JSONObject();
        if (email != null && !email.isEmpty()) {
            fbSignUpJSON.put("email", email);
        }

        fbSignUpJSON.put("access_token", accessToken);
        return generateSignUpCommonFieldsJson("facebook_signup", fbSignUpJSON, disableMarketingEmails, containerId, appVersion, true);
    }

    /**
     * Returns an empty string for an empty token; otherwise the body holds only access_token
     * inside google_signup.
     */
    public static String getGoogleSignupBody(String accessToken, boolean disableMarketingEmails, String containerId, String appVersion) throws JSONException {
        if (accessToken.isEmpty()) return "";

        JSONObject googleSignUpJSON = new JSONObject();
        googleSignUpJSON.put("access_token", accessToken);

        return generateSignUpCommonFieldsJson("google_signup", googleSignUpJSON, disableMarketingEmails, containerId, appVersion, true);
    }


    public static String getLoginBody(String email, String password, boolean disableMarketingEmails, String containerId, String appVersion) throws JSONException {
        // Unlike the sign-up builder, this one also treats null email or password as missing and
        // returns an empty string.
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) return "";

        JSONObject loginJSON = new JSONObject();
        loginJSON.put("email", email);
        loginJSON.put("password", password);

        return generateSignUpCommonFieldsJson("email_login", loginJSON, disableMarketingEmails, containerId, appVersion, false);
    }

    public static String getSignupBody(String email, String password, String name, boolean disableMarketingEmails, String containerId, String appVersion) throws JSONException {
        // Any empty field yields an empty string, so doPost stops with AUTH_ERROR_REQUIRED_FIELDS
        // before connecting.
        if (email.isEmpty() || password.isEmpty() || name.isEmpty()) return "";

        JSONObject signupJSON = new JSONObject();
        signupJSON.put("email", email);
        signupJSON.put("password", password);
        signupJSON.put("name", name);

        return generateSignUpCommonFieldsJson("email_signup", signupJSON, disableMarketingEmails, containerId, appVersion, true);
    }

    /**
     * Builds a flat body without the common fields. It always produces at least {}, so the
     * required-field check in doPost never stops this request type.
     */
    public static String getOAuthExchangeTokenBody(String code, String codeVerifier) throws JSONException {
        JSONObject signupJSON = new JSONObject();
        signupJSON.put("code", code);
        signupJSON.put("client_id", AuthConstants.APP_NAME);
        signupJSON.put("code_verifier", codeVerifier);

        return signupJSON.toString();
    }

    /**
     * Sends only the common fields, with an empty email_login object, because credentials for this
     * flow travel as cookies.
     */
    public static String getUnifiedLoginBody(boolean disableMarketingEmails, String containerId, String appVersion) throws JSONException {
        return generateSignUpCommonFieldsJson("email_login", new JSONObject(), disableMarketingEmails, containerId, appVersion, false);
    }


    /**
     * The first match with a non-empty value wins. If every match is empty, the last match's value
     * is returned; with no match, the result is an empty string.
     */
    private String getValuefromHttpCookies(String cookiesName, List<HttpCookie> cookies) {
        String result = "";
        if (cookies != null) {
            for (HttpCookie cookie : cookies) {
                if (cookie.getName().equals(cookiesName)) {
                    result = cookie.getValue();
                    if (result != null && !result.isEmpty()) break;
                }
            }
        }
        return result;
    }

    /**
     * Функция установки общих для коннекшнов (пост, гет) заголовков/таймаутов, но без методов. POST или GET
     *
     * @param authData данные аутотнтификации, могут быть нулл, если уиходит именно запрос авторизации
     */
    private void setUrlConnectionProperties(AuthData authData, HttpsURLConnection urlConnection, String containerId, String versionName) {
        // The same configured value is used for both the connect timeout and the read timeout.
        urlConnection.setConnectTimeout(AuthConstants.INSTANCE.getInternetConnectionTimeout());
        urlConnection.setReadTimeout(AuthConstants.INSTANCE.getInternetConnectionTimeout());

        // AuthUtils decides the header set from authData, which may be null for requests that
        // obtain the first credentials.
        for (Map.Entry<String, String> entry : AuthUtils.populateCommonHeaderProperties(authData, containerId, versionName).entrySet()) {
            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Sends the same FB_SIGNUP request as doFBSignup, only without an email. Whether the server
     * treated it as a new account is read afterwards through getIsSignup.
     */
    public UserInfo doFBLogin(String token, AuthData oldData, String containerId, boolean disableMarketingEmails) {
        return doPost(null, null, null, token, null, null, oldData, AuthManager.RequestType.FB_SIGNUP, containerId, disableMarketingEmails);
    }

    public UserInfo doFBSignup(String email, String accessToken, AuthData oldData, String containerId, boolean disableMarketingEmails) {
        return doPost(email, null, null, accessToken, null, null, oldData, AuthManager.RequestType.FB_SIGNUP, containerId, disableMarketingEmails);
    }

    /**
     * Handles only REFRESH_TOKEN; any other type throws IllegalArgumentException. Returns the
     * current user parsed in the old JSON format, with refreshed AuthData, or null on failure.
     */
    public UserInfo doGet(AuthData oldData, AuthManager.RequestType requestType, String containerId) {
        URL url;
        HttpsURLConnection urlConnection;
        BufferedReader reader = null;
        final int OK_CODE = 200;

        switch (requestType) {
            case REFRESH_TOKEN:
                try {
                    url = new URL(this.authUrls.getUrlRefreshToken());
                    urlConnection = (HttpsURLConnection) url.openConnection();

                    setUrlConnectionProperties(oldData, urlConnection, containerId, versionName);

                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    urlConnection.connect();
                    int responseCode = urlConnection.getResponseCode();

                    // Any status other than exactly 200 fails, including other 2xx codes.
                    if (responseCode != OK_CODE) {
                        errorReason = AUTH_ERROR_UNABLE_TO_GET_TOKEN;
                        return null;
                    }

                    Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
                    List<String> cookies = headerFields.get("Set-Cookie");
                    // Without Set-Cookie headers the caller's old AuthData is kept as is; only
                    // headers without a grauth value anywhere cause a failure.
                    if (cookies != null) {
                        oldData = createAuthDataFromCookies(cookies, oldData);

                        if (oldData == null) {
                            errorReason = AUTH_ERROR_UNABLE_TO_GET_AUTH_DATA;
                            return null;
                        }
                    }

                    reader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));

                    StringBuffer buf = new StringBuffer();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        buf.append(line);
                    }

                    // Parsed with fromJSON, the plain user format, not the fromNewJSON format used
                    // after login or sign-up.
                    UserInfo info = UserInfo.fromJSON(new JSONObject(buf.toString()), oldData);
                    reader.close();
                    return info;
                } catch (IOException e) {
                    // Any I/O failure is marked as a timeout, and the exception message becomes
                    // the error reason.
                    isTimeout = true;
                    errorReason = e.getMessage();
                } catch (JSONException e) {
                    errorReason = e.getMessage();
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return null;
            default:
                throw new IllegalArgumentException("Wrong requestType sent to doGet");
        }
    }

    /**
     * Returns the dialectStrong field of the reply. An empty string comes back both when the field
     * is absent and on any I/O or JSON failure, so callers cannot tell these cases apart.
     */
    public String doGetDialect(AuthData authData, String containerId) {
        BufferedReader reader = null;
        String result = "";
        try {

            // Uses the same endpoint as doPostForSettingDialect; GET reads the value and POST
            // writes it.
            HttpsURLConnection urlConnection = (HttpsURLConnection) (new URL(this.authUrls.getUrlDapi())).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");

            setUrlConnectionProperties(authData, urlConnection, containerId, versionName);

            urlConnection.connect();
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuffer buf = new StringBuffer();
            String line;

            while ((line = reader.readLine()) != null) {
                buf.append(line);
            }

            JSONObject respJson = new JSONObject(buf.toString());
            return respJson.optString("dialectStrong");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }


    /**
     * Sends GOOGLE_SIGNUP to the shared social sign-up endpoint; only the body's google_signup key
     * separates it from Facebook.
     */
    public UserInfo doGoogleSignup(String accessToken, AuthData oldData, String containerId, boolean disableMarketingEmails) {
        return doPost(null, null, null, accessToken, null, null, oldData, AuthManager.RequestType.GOOGLE_SIGNUP, containerId, disableMarketingEmails);
    }

    public boolean doLogOut(AuthData authData, String containerId) {
        try {
            // Sends an empty body with a JSON content type; the result is the reply's ok flag, or
            // false on any failure.
            return doPostForCustomActions(new URL(this.authUrls.getUrlLogOut()), "", authData, containerId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public UserInfo doLogin(String email, String password, AuthData oldData, String containerId, boolean disableMarketingEmails) {
        return doPost(email, password, null, null, null, null, oldData, AuthManager.RequestType.LOGIN, containerId, disableMarketingEmails);
    }

    /**
     * Sends an empty form body with no old data and an empty container id. The null marketing flag
     * is never unboxed, because LOGIN_ANONYMOUS builds no JSON body.
     */
    public UserInfo doLoginAnonymous() {
        UserInfo info = doPost("", "", null, null, null, null, null, AuthManager.RequestType.LOGIN_ANONYMOUS, "", null);
        if (info == null) {
            Log.e(TAG, "null anonymous data");
        }
        return info;
    }

    /**
     * Exchanges an authorization code and its verifier for session cookies; the reply is parsed in
     * the new login format.
     */
    public UserInfo doOAuthExchangeToken(String code, String codeVerifier, AuthData oldData, String containerId) {
        return doPost(null, null, null, null, code, codeVerifier, oldData, AuthManager.RequestType.UNIFIED_LOGIN_EXCHANGE, containerId, false);
    }

    /**
     * Shared POST pipeline: choose the URL and body, reject missing fields, set headers, send,
     * read the reply or error stream, and check the error field. It then rebuilds AuthData from
     * cookies and parses UserInfo. It returns null on any failure, with errorReason set, and
     * throws IllegalArgumentException for unsupported types.
     */
    public UserInfo doPost(String login_name, String login_password, String name, String accessToken, String code, String codeVerifier, AuthData oldData,
                           AuthManager.RequestType requestType, String container_id, Boolean disableMarketingEmails) {
        URL url;
        String resetBodyFormat = STRING_RESET_PASSWORD;
        HttpsURLConnection urlConnection;
        BufferedReader reader = null;

        switch (requestType) {
            case FB_SIGNUP:
            case GOOGLE_SIGNUP:
            case SIGNUP:
            case LOGIN:
            case RESET_PASSWORD:
            case LOGIN_ANONYMOUS:
            case UNIFIED_LOGIN:
            case UNIFIED_LOGIN_EXCHANGE:
                // Stays empty for LOGIN_ANONYMOUS, so that request is posted with no body.
                String body = "";
                try {
                    switch (requestType) {
                        case RESET_PASSWORD:
                            url = new URL(this.authUrls.getUrlResetPassword());
                            body = String.format(resetBodyFormat,
                                    login_name == null ? null : URLEncoder.encode(login_name, "UTF-8"));
                            break;
                        case SIGNUP:
                            url = new URL(this.authUrls.getUrlSignup());
                            body = getSignupBody(login_name, login_password, name, disableMarketingEmails, container_id, versionName);
                            break;
                        case LOGIN:
                            url = new URL(this.authUrls.getUrlLogin());
                            body = getLoginBody(login_name, login_password, disableMarketingEmails, container_id, versionName);
                            break;
                        case LOGIN_ANONYMOUS:
                            url = new URL(this.authUrls.getUrlLoginAnonymous());
                            break;
                        case FB_SIGNUP:
                            url = new URL(this.authUrls.getUrlSocialSignup());
                            body = getFacebookSignupBody(login_name, accessToken, disableMarketingEmails, container_id, versionName);
                            break;
                        case GOOGLE_SIGNUP:
                            url = new URL(this.authUrls.getUrlSocialSignup());
                            body = getGoogleSignupBody(accessToken, disableMarketingEmails, container_id, versionName);
                            break;
                        case UNIFIED_LOGIN:
                            url = new URL(this.authUrls.getUrlUnifiedLogin());
                            body = getUnifiedLoginBody(disableMarketingEmails, container_id, versionName);
                            break;
                        case UNIFIED_LOGIN_EXCHANGE:
                            url = new URL(this.authUrls.getUrlUnifiedLoginExchangeToken());
                            body = getOAuthExchangeTokenBody(code, codeVerifier);
                            break;
                        default:
                            throw new IllegalArgumentException("Wrong requestType sent to doPost");
                    }
                    // Handle the case when the required fields for are missing
                    if ((requestType == AuthManager.RequestType.SIGNUP
                            || requestType == AuthManager.RequestType.FB_SIGNUP
                            || requestType == AuthManager.RequestType.GOOGLE_SIGNUP
                            || requestType == AuthManager.RequestType.LOGIN
                            || requestType == AuthManager.RequestType.UNIFIED_LOGIN_EXCHANGE) && body.isEmpty()) {
                        errorReason = AUTH_ERROR_REQUIRED_FIELDS;
                        return null;
                    }
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    // Every type with a JSON body is marked application/json; only RESET_PASSWORD
                    // and LOGIN_ANONYMOUS are sent as form data.
                    if (requestType == AuthManager.RequestType.SIGNUP
                            || requestType == AuthManager.RequestType.LOGIN
                            || requestType == AuthManager.RequestType.UNIFIED_LOGIN
                            || requestType == AuthManager.RequestType.FB_SIGNUP
                            || requestType == AuthManager.RequestType.GOOGLE_SIGNUP
                            || requestType == AuthManager.RequestType.UNIFIED_LOGIN_EXCHANGE) {
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                    } else {
                        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    }


                    // Common headers are applied after Content-Type but before getOutputStream,
                    // which connects and locks the request properties.
                    setUrlConnectionProperties(oldData, urlConnection, container_id, versionName);

                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(
                            urlConnection.getOutputStream());
                    wr.writeBytes(body);
                    wr.flush();
                    wr.close();

                    int responseCode = urlConnection.getResponseCode();

                    // For statuses of 400 and above, the body comes from the error stream, so a
                    // server error message in JSON can still be read.
                    InputStream inputStream = (responseCode >= 400) ? urlConnection.getErrorStream() : urlConnection.getInputStream();
                    if (inputStream == null) {
                        // With no stream at all, the body is empty, and the JSONObject constructor
                        // then throws a JSONException whose message becomes errorReason.
                        inputStream = new ByteArrayInputStream(new byte[0]);
                    }
                    reader = new BufferedReader(
                            new InputStreamReader(inputStream));

                    StringBuffer buf = new StringBuffer();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        buf.append(line);
                    }

                    JSONObject respJson = new JSONObject(buf.toString());
                    reader.close();
                    // A reply carrying an error field fails regardless of its status code, and the
                    // server's text becomes errorReason unchanged.
                    if (respJson.has("error")) {
                        String error = respJson.getString("error");
                        this.errorReason = error;
                        return null;
                    }

                    // UNIFIED_LOGIN has already built its AuthData from the caller's cookie
                    // string, so its reply cookies are not read. Every other type must get
                    // Set-Cookie headers back, even after a 2xx reply.
                    if (requestType != AuthManager.RequestType.UNIFIED_LOGIN) {
                        List<String> cookiesList = urlConnection.getHeaderFields().get("Set-Cookie");
                        if (cookiesList == null) {
                            errorReason = AUTH_ERROR_UNABLE_TO_GET_TOKEN;
                            return null;
                        }
                        oldData = createAuthDataFromCookies(cookiesList, oldData);
                    }
                    // For UNIFIED_LOGIN this catches a cookie string without grauth, but only
                    // after the request has already been sent.
                    if (oldData == null) {
                        this.errorReason = AUTH_ERROR_UNABLE_TO_GET_AUTH_DATA;
                        return null;
                    }

                    UserInfo info;
                    if (requestType == AuthManager.RequestType.LOGIN
                            || requestType == AuthManager.RequestType.SIGNUP
                            || requestType == AuthManager.RequestType.FB_SIGNUP
                            || requestType == AuthManager.RequestType.GOOGLE_SIGNUP
                            || requestType == AuthManager.RequestType.UNIFIED_LOGIN_EXCHANGE) {
                        //New format response for login/siginup requests
                        info = UserInfo.fromNewJSON(respJson, oldData);
                        // optString returns an empty string when action is missing, so the flag is
                        // then false.
                        isSignup = respJson.optString("action").equalsIgnoreCase("SIGNUP");
                    } else {
                        //Response for request by getting current user json data
                        info = UserInfo.fromJSON(respJson, oldData);
                    }

                    reader.close();
                    return info;
                } catch (IOException e) {
                    e.printStackTrace();
                    // isTimeout is set for every I/O failure, not only for timeouts.
                    this.errorReason = e.getMessage();
                    isTimeout = true;
                } catch (JSONException e) {
                    this.errorReason = e.getMessage();
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return null;

            default:
                throw new IllegalArgumentException("Wrong requestType sent to doPost");
        }
    }

    /**
     * Пост для добавления произвольного поля пользователя.
     */
    public boolean doPostForAddingCustomField(String field_name, String field_value, AuthData authData, String containerId) {
        // Posts a one-entry JSON object such as {"field_name":"field_value"}; the result is the
        // reply's ok flag, or false on failure.
        try {
            URL url = new URL(this.authUrls.getUrlAddUserCustomData());
            JSONObject body = new JSONObject();
            body.put(field_name, field_value);
            return doPostForCustomActions(url, body.toString(), authData, containerId);

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean doPostForAddingUserToGroup(String groupName, AuthData authData, String containerId) {
        try {
            URL url = new URL(this.authUrls.getUrlAddUserToGroup());
            JSONObject body = new JSONObject();
            // Body example: {"group":"name"}; the result follows the same ok-flag rule as the
            // custom field post.
            body.put("group", groupName);
            return doPostForCustomActions(url, body.toString(), authData, containerId);

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Nothing is reported back: errors are only printed. Reading the response code sends the
     * request; the response body is never read.
     */
    public void doPostForSettingDialect(AuthData authData, String dialectStrong, String containerId) {
        try {
            HttpsURLConnection urlConnection = (HttpsURLConnection) (new URL(this.authUrls.getUrlDapi())).openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");

            setUrlConnectionProperties(authData, urlConnection, containerId, versionName);

            urlConnection.setDoOutput(true);
            JSONObject jsonDialect = new JSONObject();
            jsonDialect.put("dialectStrong", dialectStrong);
            DataOutputStream wr = new DataOutputStream(
                    urlConnection.getOutputStream());
            wr.writeBytes(jsonDialect.toString());
            wr.flush();
            wr.close();
            urlConnection.getResponseCode();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }

    public void doResetPassword(String email, String containerId, AuthData oldData) {
        // The UserInfo result is discarded, so the outcome is visible only through getErrorReason
        // and getIsTimeout.
        doPost(email, null, null, null, null, null, oldData, AuthManager.RequestType.RESET_PASSWORD, containerId, null);
    }

    /**
     * Sends the email sign-up. A blank email, password or name stops it with
     * AUTH_ERROR_REQUIRED_FIELDS before any connection is made.
     */
    public UserInfo doSignup(String email, String password, String name, AuthData oldData, String containerId, boolean disableMarketingEmails) {
        return doPost(email, password, name, null, null, null, oldData, AuthManager.RequestType.SIGNUP, containerId, disableMarketingEmails);
    }

    public UserInfo doUnifiedLogin(String cookies, AuthData oldData, String containerId, boolean disableMarketingEmails) {
        // Splits a header-style string such as grauth=G; csrf-token=C into single cookie strings,
        // then merges them with oldData. A null AuthData here still sends the request, and doPost
        // then fails with AUTH_ERROR_UNABLE_TO_GET_AUTH_DATA.
        List<String> cookiesList = Arrays.asList(cookies.split(";"));
        AuthData authData = createAuthDataFromCookies(cookiesList, oldData);
        return doPost(null, null, null, null, null, null, authData, AuthManager.RequestType.UNIFIED_LOGIN, containerId, disableMarketingEmails);
    }
}
