/*
 * Handles authentication for the SDK: anonymous sessions, email, Facebook, Google and cookie-based
 * unified logins, an exchange-token login, sign-ups, logout, token refresh and the user's dialect.
 * Each login or sign-up is launched through startApiCall into authScope, which toggles the loading
 * flag. The call first gets a session from getExistingOrAnonAuthData, which logs in anonymously
 * when no user is stored. It then builds the common headers, calls authApi, and passes the result
 * to handleAuthApiResult. On success, session cookies from the response are merged over the stored
 * auth data, and the resulting UserInfo is stored in userRepository and published on
 * mUserInfoFlow; failures are published on mAuthErrorFlow. userRepository is the persisted state,
 * and the StateFlows mirror it for collectors.
 */
package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.auth.api.AuthApi
import com.wellaro.sdk.auth.model.body.AddUserToGroupBody
import com.wellaro.sdk.auth.model.body.EmailLoginBody
import com.wellaro.sdk.auth.model.body.EmailSignUpBody
import com.wellaro.sdk.auth.model.body.ExchangeTokenBody
import com.wellaro.sdk.auth.model.body.FacebookEmailLoginBody
import com.wellaro.sdk.auth.model.body.FacebookEmailSignUpBody
import com.wellaro.sdk.auth.model.body.FacebookLoginBody
import com.wellaro.sdk.auth.model.body.FacebookSignUpBody
import com.wellaro.sdk.auth.model.body.GenerateTokenBody
import com.wellaro.sdk.auth.model.body.GoogleEmailSignUpBody
import com.wellaro.sdk.auth.model.body.GoogleSignUpBody
import com.wellaro.sdk.auth.model.body.LoginBody
import com.wellaro.sdk.auth.model.body.ResetPasswordBody
import com.wellaro.sdk.auth.model.body.SignUpBody
import com.wellaro.sdk.auth.model.body.UnifiedLoginBody
import com.wellaro.sdk.auth.model.pojo.AuthUserPojo
import com.wellaro.sdk.auth.model.pojo.ResetPasswordPojo
import com.wellaro.sdk.auth.model.pojo.SignUpPojo
import com.wellaro.sdk.auth.user.UserInfo
import com.wellaro.sdk.auth.user.UserRepository
import com.wellaro.sdk.auth.utils.AuthConstants
import com.wellaro.sdk.auth.utils.AuthUtils
import com.wellaro.sdk.auth.utils.Dialects
import com.wellaro.sdk.auth.utils.LocaleUtils
import com.wellaro.sdk.core.networking.NetworkSentinel
import com.wellaro.sdk.infra.coroutines.DefaultDispatcherProvider
import com.wellaro.sdk.infra.coroutines.DispatcherProvider
import com.wellaro.sdk.infra.ext.logD
import com.wellaro.sdk.infra.network.ApiResult
import com.wellaro.sdk.infra.network.CookiesInterceptor
import com.wellaro.sdk.userpreference.PreferenceRepository
import java.net.HttpCookie
import java.security.SecureRandom
import org.json.JSONObject
import org.apache.commons.text.RandomStringGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Every launched call and both init subscriptions run in authScope. When the scope's Job
 * completes, the network listener is unregistered, and later calls report an Internal error.
 */
internal class AuthManagerImpl(
    private val authScope: CoroutineScope,
    private val versionName: String,
    private val userId: String,
    private val authApi: AuthApi,
    private val dapiManager: DapiManager,
    internal val cookiesInterceptor: CookiesInterceptor,
    private val userRepository: UserRepository,
    private val localeUtils: LocaleUtils,
    private val networkSentinel: NetworkSentinel,
    internal val preferenceRepo: PreferenceRepository,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : AuthManager {

    /**
     * Null until generateExchangeToken runs. It is kept only in memory, and each generation
     * replaces it.
     */
    private var exchangeToken: ExchangeToken? = null
    /**
     * Seeded from the repository so that collectors see the persisted user at once. Each success
     * path writes it and logoutLocally sets it to null. As a StateFlow, it does not re-emit a
     * value equal to the current one.
     */
    private val mUserInfoFlow = MutableStateFlow(userRepository.userInfo)
    /**
     * Holds the latest error. Nothing in this class sets it back to null. Because StateFlow drops
     * equal values, a second NetworkError or Timeout in a row emits nothing new to collectors.
     */
    private val mAuthErrorFlow = MutableStateFlow<AuthError?>(null)
    private val mIsLoadingFlow = MutableStateFlow(false)
    /**
     * Null until the sentinel first reports, then true on connect and false on disconnect.
     * Reconnect handling keys off the transitions of this value.
     */
    private val mNetworkStateFlow = MutableStateFlow<Boolean?>(null)

    /**
     * Runs after the flows above exist, because Kotlin runs property initialisers and init blocks
     * in declaration order, and both subscriptions read those flows.
     */
    init {
        subscribeForNetworkChanges()
        subscribeForPremiumSignUp()
    }

    /**
     * Read-only views of the private flows, so that only this class can emit.
     */
    override val userInfo: Flow<UserInfo?> = mUserInfoFlow
    override val authErrors: Flow<AuthError?> = mAuthErrorFlow
    override val isLoading: Flow<Boolean> = mIsLoadingFlow

    override var flowType: String? = "autologin_account_flow"

    /**
     * Changes only the local repository; the String overload below is the one that sends the
     * dialect to the server.
     */
    override fun setDialect(dialect: WellaroSession.Dialect) {
        userRepository.setDialect(dialect)
    }

    /**
     * Sends the Strong Dialect to the server.
     */
    suspend fun setDialect(dialect: String): ApiResult<Any?> {
        // May perform an anonymous login first when no user is stored, so that the request carries
        // a session.
        val authData = getExistingOrAnonAuthData()
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = authData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        return dapiManager.setDialect(
            headers = authHeaderData, dialect = dialect
        )
    }

    /**
     * Builds auth data from Set-Cookie style strings. Strings that HttpCookie rejects are skipped,
     * and only the first cookie parsed from each string is kept. Each field missing from the
     * cookies falls back to existingAuthData. For example, cookies ["grauth=a", "tdi=b"] with an
     * existing csrf of "c" give AuthData("a", "c", "b"). The result is null when grauth is still
     * empty after the fallback.
     */
    private fun createAuthDataFromCookies(
        cookies: List<String>,
        existingAuthData: AuthData?
    ): AuthData? {
        val httpCookies = ArrayList<HttpCookie>()
        for (cookie in cookies) {
            try {
                httpCookies.add(HttpCookie.parse(cookie)[0])
            } catch (_: IllegalArgumentException) {
            } catch (_: NullPointerException) {
            }
        }
        var grauth = getValueFromHttpCookies("grauth", httpCookies)
        var csrf = getValueFromHttpCookies("csrf-token", httpCookies)
        var tdi = getValueFromHttpCookies("tdi", httpCookies)

        if (existingAuthData != null) {
            if (grauth.isEmpty()) grauth = existingAuthData.grauth
            if (csrf.isEmpty()) csrf = existingAuthData.csrf
            if (tdi.isEmpty()) tdi = existingAuthData.tdi
        }
        return AuthData(grauth = grauth, csrf = csrf, tdi = tdi).takeIf { grauth.isNotEmpty() }
    }

    /**
     * Matches names with case-sensitive equality. It returns "" when the list is null, when no
     * cookie matches, or when every match has an empty value.
     */
    private fun getValueFromHttpCookies(key: String, httpCookies: List<HttpCookie>?): String {
        var value = ""
        httpCookies?.forEach {
            if (it.name == key) {
                value = it.value
                // The first matching cookie with a non-empty value wins
                if (value.isNotEmpty()) return value
            }
        }
        return value
    }

    /**
     * The session cookies that the last response set, over the stored ones, as refreshTokenApiCall
     * reads them; the stored data when none arrive within 300 ms.
     */
    private suspend fun cookieAuthData(storedAuthData: AuthData?): AuthData? =
        withTimeoutOrNull(300) { cookiesInterceptor.refreshTokenCookies() }
            ?.let { createAuthDataFromCookies(it, storedAuthData) } ?: storedAuthData

    /**
     * Keeps the HTTP status and message so that collectors can tell API rejections apart from
     * transport errors.
     */
    private fun handleAuthApiFailure(apiError: ApiResult.Failure) {
        mAuthErrorFlow.value = AuthError.ApiError(apiError.statusCode, apiError.message)
    }

    private fun handleAuthApiTimeout() {
        mAuthErrorFlow.value = AuthError.Timeout
    }

    private fun handleNetworkError() {
        mAuthErrorFlow.value = AuthError.NetworkError
    }

    private fun setLoading(isLoading: Boolean) {
        mIsLoadingFlow.value = isLoading
    }

    /**
     * Reports an Internal error when the scope is no longer active, but still returns the launch.
     * In a cancelled scope, that launch is cancelled before its block runs.
     */
    private fun startApiCall(apiCall: suspend () -> Unit): Job {
        if (!authScope.isActive) {
            mAuthErrorFlow.value = AuthError.Internal("Auth scope canceled")
        }
        return authScope.launch {
            // Concurrent calls share this one flag. It is cleared only after apiCall returns
            // normally.
            setLoading(true)
            apiCall()
            setLoading(false)
        }
    }

    /**
     * Each time the state turns true (first report, or reconnect after a disconnect), this either
     * creates and stores an anonymous session when no user is stored, or asks for a token refresh.
     * The refresh does nothing unless the repository says one is required or forceUpdate is set.
     * Repeated onConnected calls without a disconnect in between are deduplicated by the
     * StateFlow.
     */
    private fun subscribeForNetworkChanges() {
        mNetworkStateFlow
            .filter { it == true }
            .onEach {
                if (!isLoggedInOrAnonymous())
                    loginAnonymous(true)
                else
                    refreshToken()
            }
            .launchIn(authScope)

        val networkListener = object : NetworkSentinel.NetworkSentinelListener {
            override fun onConnected() {
                mNetworkStateFlow.value = true
            }
            override fun onDisconnected() {
                mNetworkStateFlow.value = false
            }
        }

        networkSentinel.registerListener(networkListener)

        // The listener is removed only through the scope's Job. A scope with no Job in its context
        // leaves it registered.
        authScope.coroutineContext[Job]?.invokeOnCompletion {
            networkSentinel.unregisterListener(networkListener)
        }
    }

    /**
     * Calls preferenceRepo.onPremiumSignIn when a non-anonymous premium user is published. The
     * anonymity check reads userRepository at emission time, not from the emitted value.
     * distinctUntilChanged compares by UserInfo equality, and drop(1) counts only values that
     * already passed the filters above it.
     */
    private fun subscribeForPremiumSignUp() {
        mUserInfoFlow
            .filterNot { userRepository.isAnonymous }
            .distinctUntilChanged()
            .filter { it != null }
            .filter { it?.isPremium == true }
            // The value present when subscribing is not a new sign up
            .drop(1)
            .onEach {
                preferenceRepo.onPremiumSignIn()
                logD("Premium SignUp detected")
            }
            .launchIn(authScope)
    }

    /**
     * Like the other suspend calls that return ApiResult, this bypasses startApiCall. It neither
     * sets the loading flag nor publishes errors, so the caller handles the result. The body is a
     * JSON object with the single key fieldName.
     */
    override suspend fun addCustomField(
        fieldName: String,
        fieldValue: String
    ): ApiResult<Boolean?> {
        val authData = getExistingOrAnonAuthData()
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = authData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        val customData = JSONObject().apply {
            put(fieldName, fieldValue)
        }.toString()
        return authApi.addUserCustomData(
            headers = authHeaderData,
            body = customData
        )
    }

    /**
     * Adds the current user to the given group.
     */
    override suspend fun addUserToGroup(group: String): ApiResult<Boolean?> {
        // May log in anonymously first, so that the user being added to the group has a session.
        val authData = getExistingOrAnonAuthData()
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = authData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        return authApi.addUserToGroup(
            authHeaderData,
            body = AddUserToGroupBody(group)
        )
    }

    /**
     * Runs on the default dispatcher. When any user, anonymous or not, is stored, it returns the
     * stored auth data without a request. Otherwise it performs and stores an anonymous login
     * inline, returning that session's auth data or null when the login fails. A null result is
     * passed on to the header builder.
     */
    suspend fun getExistingOrAnonAuthData(): AuthData? =
        withContext(dispatchers.default()) {
        if (isLoggedInOrAnonymous()) {
            userRepository.authData
        } else {
            handleLoginAnonymousResult(
                storeData = true,
                storedAuthData = userRepository.authData,
                result = loginAnonymousApiCall()
            )
        }
    }

    /**
     * Like the other login and sign-up calls, this sends the current session in the headers. The
     * returned Job finishes after the result has been stored or the error published.
     */
    override fun facebookLogin(accessToken: String) = startApiCall {
        val existingAuthData = getExistingOrAnonAuthData()
        val body = FacebookLoginBody(
            FacebookEmailLoginBody(accessToken),
            AuthConstants.APP_NAME,
            versionName,
            userId,
            listOf(AuthConstants.GROUP_MOBILE_APP, AuthConstants.APP_NAME)
        )
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = existingAuthData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        val apiResult = authApi.facebookLogin(
            headers = authHeaderData, body = body
        )
        // existingAuthData is the pre-login session. Cookies set by the login response replace its
        // fields one by one.
        handleAuthApiResult(
            result = apiResult,
            storedAuthData = existingAuthData,
            source = UserInfo.Source.FB_LOGIN
        )
    }

    /**
     * Sends the email along with the Facebook token. The user is recorded with the FB_SIGN_UP
     * source.
     */
    override fun facebookSignUp(email: String, accessToken: String) = startApiCall {
        val existingAuthData = getExistingOrAnonAuthData()
        val body = FacebookSignUpBody(
            FacebookEmailSignUpBody(email, accessToken),
            AuthConstants.APP_NAME,
            versionName,
            userId,
            listOf(AuthConstants.GROUP_MOBILE_APP, AuthConstants.APP_NAME)
        )
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = existingAuthData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        val apiResult = authApi.facebookSignUp(
            headers = authHeaderData, body = body
        )
        handleAuthApiResult(
            result = apiResult,
            storedAuthData = existingAuthData,
            source = UserInfo.Source.FB_SIGN_UP
        )
    }

    /**
     * Draws 128 characters from the 62 letters and digits, creating a new SecureRandom for each
     * character drawn. codeChallenge is whatever AuthUtils.hash returns for that verifier and may
     * be null. Each call replaces the previous pair.
     */
    override fun generateExchangeToken() {
        val generator: (Int) -> Int = { max -> SecureRandom().nextInt(max) }
        val chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()
        val codeVerifier: String = RandomStringGenerator.Builder()
            .usingRandom(generator)
            .selectFrom(*chars)
            .build()
            .generate(128)
        val codeChallenge: String? = AuthUtils.hash(codeVerifier)

        exchangeToken = ExchangeToken(codeVerifier, codeChallenge)
    }

    /**
     * Returns null before the first generateExchangeToken call.
     */
    override fun getExchangeToken(): ExchangeToken? = exchangeToken

    override fun getStoredUserInfo(): UserInfo? = userRepository.userInfo

    /**
     * Follows the same path as facebookSignUp. The user is recorded with the GOOGLE_SIGN_UP
     * source.
     */
    override fun googleSignUp(accessToken: String) = startApiCall {
        val existingAuthData = getExistingOrAnonAuthData()
        val body = GoogleSignUpBody(
            GoogleEmailSignUpBody(accessToken),
            AuthConstants.APP_NAME,
            versionName,
            userId,
            listOf(AuthConstants.GROUP_MOBILE_APP, AuthConstants.APP_NAME)
        )
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = existingAuthData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        val apiResult = authApi.googleSignUp(
            headers = authHeaderData, body = body
        )
        handleAuthApiResult(
            result = apiResult,
            storedAuthData = existingAuthData,
            source = UserInfo.Source.GOOGLE_SIGN_UP
        )
    }

    /**
     * Runs on the default dispatcher. On success it waits up to 300 ms for response cookies before
     * building the user. Failure, network and timeout results only publish an error and leave the
     * stored user untouched.
     */
    suspend fun handleAuthApiResult(
        result: ApiResult<*>,
        storedAuthData: AuthData?,
        source: UserInfo.Source
    ): Unit = withContext(dispatchers.default()) {
        when (result) {
            is ApiResult.Success -> handleAuthApiSuccess(result.data, cookieAuthData(storedAuthData), source)
            is ApiResult.Failure -> handleAuthApiFailure(result)
            ApiResult.NetworkError -> handleNetworkError()
            ApiResult.Timeout -> handleAuthApiTimeout()
        }
    }

    /**
     * Accepts a SignUpPojo, whose nested user is used, or an AuthUserPojo. Any other type, null
     * data, or a null result from fromAuthUserPojo returns without changing state and without
     * publishing an error. The user is stored before it is published, so collectors reading the
     * repository see the new user.
     */
    suspend fun <T> handleAuthApiSuccess(
        authData: T?, storedAuthData: AuthData?, source: UserInfo.Source
    ) {
        val userInfo = when (authData) {
            is SignUpPojo -> UserInfo.fromAuthUserPojo(
                authData.user, storedAuthData, source
            )
            is AuthUserPojo -> UserInfo.fromAuthUserPojo(
                authData, storedAuthData, source
            )
            else -> null
        } ?: return

        userRepository.storeUserInfo(userInfo)
        mUserInfoFlow.value = userInfo
    }

    /**
     * False for anonymous users. isLoggedInOrAnonymous below is true for any stored user.
     */
    override fun isLoggedIn(): Boolean = !userRepository.isAnonymous

    override fun isLoggedInOrAnonymous(): Boolean = userRepository.userInfo != null

    override fun login(email: String, password: String) = startApiCall {
        val existingAuthData = getExistingOrAnonAuthData()
        val body = LoginBody(
            EmailLoginBody(email = email, password = password),
            AuthConstants.APP_NAME,
            versionName,
            userId,
            listOf(AuthConstants.GROUP_MOBILE_APP, AuthConstants.APP_NAME)
        )
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = existingAuthData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        val apiResult = authApi.login(
            headers = authHeaderData,
            body = body
        )
        handleAuthApiResult(
            result = apiResult,
            storedAuthData = existingAuthData,
            source = UserInfo.Source.LOGIN
        )
    }

    /**
     * With storeData false, the anonymous user is published on the flow but not persisted, so
     * isLoggedInOrAnonymous stays false.
     */
    override fun loginAnonymous(storeData: Boolean) = startApiCall {
        handleLoginAnonymousResult(
            storeData = storeData,
            storedAuthData = userRepository.authData,
            result = loginAnonymousApiCall()
        )
    }

    /**
     * Sends no auth data and an empty user id, so the request carries no existing session.
     */
    suspend fun loginAnonymousApiCall(): ApiResult<AuthUserPojo?> {
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = null,
            userId = "",
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        return authApi.loginAnonymous(authHeaderData)
    }

    /**
     * Returns the new session's auth data, or null. A Failure result falls to the else branch, so
     * no error is published and null is returned; timeout and network errors are published.
     */
    suspend fun handleLoginAnonymousResult(
        storeData: Boolean, storedAuthData: AuthData?, result: ApiResult<AuthUserPojo?>
    ): AuthData? {
        when (result) {
            is ApiResult.Success -> {
                val userInfo = UserInfo.fromAuthUserPojo(
                    result.data,
                    cookieAuthData(storedAuthData),
                    UserInfo.Source.LOGIN_ANONYMOUS
                )
                if (userInfo != null) {
                    if (storeData) userRepository.storeUserInfo(userInfo)
                    mUserInfoFlow.value = userInfo
                }
                return userInfo?.authData
            }
            is ApiResult.Timeout -> {
                handleAuthApiTimeout()
            }
            is ApiResult.NetworkError -> {
                handleNetworkError()
            }

            else -> {}
        }
        return null
    }

    override fun logout() = startApiCall {
        // When no user is stored, this first creates an anonymous session just to send the logout.
        val authData = getExistingOrAnonAuthData()
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = authData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        // Only a successful response clears the local session. Failure and network errors keep it
        // and publish the error, and a timeout does neither.
        when (val apiResult = authApi.logout(authHeaderData)) {
            is ApiResult.Success -> {
                logoutLocally()
            }
            is ApiResult.Failure -> handleAuthApiFailure(apiResult)
            ApiResult.NetworkError -> handleNetworkError()
            else -> {}
        }
    }

    /**
     * Clears only local state, with no server call. userInfo collectors receive null.
     */
    override fun logoutLocally() {
        userRepository.clear()
        mUserInfoFlow.value = null
    }

    /**
     * The returned Job lets callers wait for the refresh to finish.
     */
    override fun refreshToken(forceUpdate: Boolean): Job = startApiCall {
        refreshTokenApiCall(forceUpdate)
    }

    /**
     * Returns at once unless the repository reports a refresh is due or forceUpdate is true.
     * Response cookies are merged whatever the result, but they are stored only on success. On
     * success the tokens are saved even when result.data is null, while the user info is then left
     * unchanged.
     */
    override suspend fun refreshTokenApiCall(forceUpdate: Boolean) {
        if (!userRepository.isTokenRefreshRequired && !forceUpdate) return
        var userInfo: UserInfo? = null
        var refreshAuthData: AuthData? = userRepository.authData
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = refreshAuthData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        val result = authApi.refreshToken(authHeaderData)
        // Read after the call returns, because the interceptor collects cookies from the response.
        // The wait here is 100 ms, whereas cookieAuthData waits 300 ms.
        val cookieHeaders = withTimeoutOrNull(100) { cookiesInterceptor.refreshTokenCookies() }
        if (cookieHeaders != null) {
            // Can become null only when neither the cookies nor the stored data have a grauth, and
            // then the repository tokens are not updated.
            refreshAuthData = createAuthDataFromCookies(cookieHeaders, refreshAuthData)
        }
        when (result) {
            is ApiResult.Success -> {
                if (refreshAuthData != null) {
                    userRepository.refreshToken(refreshAuthData)
                }
                userInfo = result.data?.let {
                    UserInfo.fromAuthUserPojo(
                        it,
                        refreshAuthData,
                        UserInfo.Source.REFRESH_TOKEN
                    )
                }
                if (userInfo != null) {
                    userRepository.storeUserInfo(userInfo)
                    mUserInfoFlow.value = userInfo
                }
            }
            is ApiResult.Failure -> handleAuthApiFailure(result)
            ApiResult.NetworkError -> handleNetworkError()
            ApiResult.Timeout -> handleAuthApiTimeout()
        }
    }

    /**
     * The request body is the body field of ResetPasswordBody, not the wrapper object.
     */
    override suspend fun resetPassword(email: String): ApiResult<ResetPasswordPojo?> {
        val authData = getExistingOrAnonAuthData()
        val body = ResetPasswordBody(email).body
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = authData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        return authApi.resetPassword(
            headers = authHeaderData,
            body = body
        )
    }

    /**
     * Sets the Strong Dialect when the stored user has none: the one the server returns,
     * or otherwise the default for the current locale.
     */
    suspend fun setDialectIfEmpty() = withContext(dispatchers.io()) {
        // Read before any return, for use in the locale fallback below.
        val userLocale = localeUtils.getCurrentLocale()
        val userInfo = userRepository.userInfo
        val csrf = userInfo?.authData?.csrf
        // Does nothing without a stored user holding both csrf and grauth, or when the user
        // already has a dialect.
        if (csrf.isNullOrEmpty()) return@withContext
        val grauth = userInfo?.authData?.grauth
        if (grauth.isNullOrEmpty()) return@withContext
        if (!userInfo?.dialect.isNullOrEmpty()) return@withContext
        val result = getDialect()

        // A failed fetch publishes FailedToGetDialect but still continues to the locale fallback
        // below.
        val dialect = if (result is ApiResult.Success) {
            result.data
        } else {
            mAuthErrorFlow.value = AuthError.FailedToGetDialect
            null
        }

        if (!dialect.isNullOrEmpty())
        {
            userRepository.refreshDialect(dialect)
            // Re-reads the repository so that the flow publishes the user with the refreshed
            // dialect.
            userRepository.userInfo?.let { mUserInfoFlow.value = it }
            return@withContext
        }
        // A locale missing from the map falls back to "american".
        val dialectPref = (Dialects.LOCALE_TO_DIALECT_MAP[userLocale]
            ?: "american")
        // Only non-anonymous users get a dialect sent. For an anonymous user, dialectToSend is
        // null, no request is made, and the else branch publishes FailedToSetDialect.
        val dialectToSend = userInfo
            ?.takeIf { !it.isAnonymous }
            ?.let { dialectPref }

        val setResult: ApiResult<*>? = dialectToSend?.let { setDialect(it) }
        if (setResult is ApiResult.Success) {
            // Stores the same value that was sent, since dialectToSend is dialectPref whenever it
            // is non-null.
            userRepository.refreshDialect(dialectPref)
            userRepository.userInfo?.let { mUserInfoFlow.value = it }
        } else {
            mAuthErrorFlow.value = AuthError.FailedToSetDialect
        }
    }

    suspend fun getDialect(): ApiResult<String?> {
        val authData = getExistingOrAnonAuthData()
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = authData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        // Goes through dapiManager rather than authApi, with the same common headers.
        return dapiManager.getStrongDialect(authHeaderData)
    }

    /**
     * Sends the email, password and name with the usual app fields. The user is recorded with the
     * SIGN_UP source.
     */
    override fun signUp(email: String, password: String, name: String) = startApiCall {
        val existingAuthData = getExistingOrAnonAuthData()
        val body = SignUpBody(
            EmailSignUpBody(email, password, name),
            AuthConstants.APP_NAME,
            versionName,
            userId,
            listOf(AuthConstants.GROUP_MOBILE_APP, AuthConstants.APP_NAME)
        )

        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = existingAuthData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        val apiResult = authApi.signUp(
            headers = authHeaderData, body = body
        )
        handleAuthApiResult(
            result = apiResult,
            storedAuthData = existingAuthData,
            source = UserInfo.Source.SIGN_UP
        )
    }

    override fun unifiedLogin(cookies: String) =
        startApiCall {
        val existingAuthData = getExistingOrAnonAuthData()
        // Splits one cookie header string on ";". For example, "grauth=a; csrf-token=b" gives two
        // pieces, each parsed as its own cookie.
        val cookieList = cookies.split(";").toList()
        // Missing fields come from the anonymous or stored session. If no grauth is found
        // anywhere, the auth data is null and the headers carry no session.
        val authData = createAuthDataFromCookies(cookieList, existingAuthData)
        val body = UnifiedLoginBody(
            AuthConstants.APP_NAME,
            versionName,
            userId,
            listOf(AuthConstants.GROUP_MOBILE_APP, AuthConstants.APP_NAME)
        )
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = authData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        val result = authApi.loginUnified(
            authHeaderData, body
        )
        // Cookie-derived authData is the base here, so response cookies override it and not the
        // session from before the call.
        handleAuthApiResult(
            result = result,
            storedAuthData = authData,
            source = UserInfo.Source.UNIFIED_LOGIN
        )
    }

    /**
     * The code and verifier come from the caller and are not read from the stored exchangeToken.
     */
    override fun unifiedLoginExchangeToken(code: String, codeVerifier: String) =
        startApiCall {
        val existingAuthData = getExistingOrAnonAuthData()
        val body = ExchangeTokenBody(
            code,
            codeVerifier,
            AuthConstants.APP_NAME
        )
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = existingAuthData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        val apiResult = authApi.unifiedLoginExchangeToken(
            headers = authHeaderData, body = body
        )
        handleAuthApiResult(
            result = apiResult,
            storedAuthData = existingAuthData,
            source = UserInfo.Source.EXCHANGE_TOKEN
        )
    }

    /**
     * Returns the server's map unchanged and changes no local state. The codeChallenge is supplied
     * by the caller.
     */
    override suspend fun unifiedLoginGenerateToken(
        clientId: String,
        codeChallenge: String
    ): ApiResult<Map<String, String?>?> {
        val authData = getExistingOrAnonAuthData()
        val authHeaderData = AuthUtils.populateCommonHeaderProperties(
            authData = authData,
            userId = userId,
            versionName = versionName,
            originURL = AuthConstants.originURL
        )
        val generateTokenBody = GenerateTokenBody(
            codeChallenge = codeChallenge,
            clientId = clientId
        )
        return authApi.unifiedLoginGenerateToken(
            headers = authHeaderData,
            body = generateTokenBody
        )
    }
}
