/*
 * Turns AuthManager results into one AuthEvent at a time, which the login screen reads from a
 * StateFlow. Auto-login asks for a redirect URI, adds the caller's state parameter and emits
 * either a custom-tab launch or a finish. Unified login subscribes to user info and auth errors
 * before it starts the code exchange. It emits a toast on error and finishes after the first
 * outcome. Logout and account deletion check a JWT against the stored userId before acting, and
 * they emit FinishActivity even when the check fails.
 */
package com.wellaro.sdk.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.wellaro.sdk.auth.manager.AuthError
import com.wellaro.sdk.auth.manager.AuthManager
import com.wellaro.sdk.auth.manager.ExchangeToken
import com.wellaro.sdk.auth.user.UserInfo
import com.wellaro.sdk.auth.utils.AuthUtils
import com.wellaro.sdk.infra.ext.logD
import com.wellaro.sdk.infra.network.ApiResult

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal class WellaroAuthVM(private val authManager: AuthManager) : ViewModel() {

    /**
     * StateFlow keeps only the latest value and drops equal repeats, so a second FinishActivity in
     * a row does not reach collectors again.
     */
    private val _authEventsFlow = MutableStateFlow<AuthEvent?>(null)

    /**
     * Read once at construction and 0 when no user info is stored; it is the second argument to
     * JWT verification in logout and onAccountDeleted.
     */
    var userId: Long = authManager.getStoredUserInfo()?.id ?: 0L

    val authError: Flow<AuthError?>
        get() = authManager.authErrors

    val authEvent: Flow<AuthEvent?>
        get() = _authEventsFlow.asStateFlow()

    val exchangeToken: ExchangeToken?
        get() = if (authManager.getExchangeToken() == null) {
            generateNewExchangeToken()
        } else {
            authManager.getExchangeToken()
        }

    var flowType: String?
        get() = authManager.flowType
        set(value) {
            authManager.flowType = value
        }

    val userInfo: Flow<UserInfo?>
        get() = authManager.userInfo

    fun generateNewExchangeToken(): ExchangeToken? {
        authManager.generateExchangeToken()
        return authManager.getExchangeToken()
    }

    fun handleCustomTabActivityResult(resultCode: Int) {
        // Any code except 100 closes the screen; 100 leaves the current event unchanged.
        if (resultCode != 100) {
            _authEventsFlow.value = AuthEvent.FinishActivity
        }
    }

    fun logout(jwtToken: String?) {
        // A null, empty or unverified token skips logout, and the screen still finishes below.
        if (jwtToken != null && jwtToken.isNotEmpty() && AuthUtils.decodeAndVerifyJWTToken(
                jwtToken, userId.toString()
            )
        ) {
            if (authManager.isLoggedIn()) {
                authManager.logout()
            }
        }
        _authEventsFlow.value = AuthEvent.FinishActivity
    }

    fun onAccountDeleted(jwtToken: String?) {
        if (jwtToken != null && jwtToken.isNotEmpty() && AuthUtils.decodeAndVerifyJWTToken(
                jwtToken, userId.toString()
            )
        ) {
            if (authManager.isLoggedIn()) {
                // Account deletion clears only the local session through logoutLocally, where
                // logout above calls logout.
                authManager.logoutLocally()
            }
        }
        _authEventsFlow.value = AuthEvent.FinishActivity
    }

    fun onCloseWebView() {
        _authEventsFlow.value = AuthEvent.FinishActivity
    }

    fun processUpgradeFlow() {
        authManager.refreshToken(true)
        // Finish is set right after refreshToken returns, and its outcome is not checked here.
        _authEventsFlow.value = AuthEvent.FinishActivity
    }

    fun startAutoLogin(
        clientId: String, codeChallenge: String, state: String
    ): Job {
        // The returned Job lets the caller cancel or wait for the request.
        return viewModelScope.launch {
            val unifiedLoginToken: ApiResult<Map<String, String?>?> =
                authManager.unifiedLoginGenerateToken(clientId, codeChallenge)

            ((if (unifiedLoginToken is ApiResult.Success) {
                unifiedLoginToken.data
            } else {
                emptyMap()
            })?.let {
                (it[KEY_REDIRECT_URI] as String?)?.let { redirectUriStr ->
                    val customTabUrl =
                        redirectUriStr.toHttpUrlOrNull()?.newBuilder()?.addQueryParameter(
                            QUERY_PARAM_STATE, state
                        )?.build()

                    if (customTabUrl != null) {
                        logD("Redirect URI received -> launch custom tab")
                    } else {
                        logD("Failed to parse redirect URI -> finish")
                    }

                    // A redirect string that is not a valid HTTP(S) URL parses to null and
                    // finishes instead.
                    customTabUrl?.let { AuthEvent.LaunchCustomTabs(it) }
                        ?: AuthEvent.FinishActivity
                }
            } ?: let {
                logD("Redirect URI not found -> finish")
                AuthEvent.FinishActivity
            }).let { _authEventsFlow.value = it }
        }
    }

    /**
     * The collector is launched before unifiedLoginExchangeToken is called so that it can see the
     * result. Combine emits only after both flows have produced a value.
     */
    fun startUnifiedLogin(code: String, codeVerifier: String) {
        // Collect user info and auth errors.
        // Anonymous user info is skipped; the first user info or error ends the flow.
        userInfo.filter { userInfo ->
            userInfo?.source != UserInfo.Source.LOGIN_ANONYMOUS
        }.combine(authError) { userInfo, error -> userInfo to error }
            .filter { (userInfo, error) -> userInfo != null || error != null }.onEach {

                // When user info and an error arrive together, user info wins and the error is
                // ignored.
                it.first?.let { logD("Unified login -> success") }
                    ?: it.second?.let { handleUnifiedLoginError(it) }
            }.take(1).onCompletion {
                // Let collectors receive a pending ShowToast before it is replaced.
                yield()
                _authEventsFlow.value = AuthEvent.FinishActivity
            }
            .launchIn(viewModelScope)

        authManager.unifiedLoginExchangeToken(code, codeVerifier)
    }

    private fun handleUnifiedLoginError(error: AuthError) {
        // Timeout and other errors differ only in the log line; both show the same toast.
        if (error == AuthError.Timeout) {
            logD("Unified login -> timeout")
        } else {
            logD("Unified login -> error: ${error::class.java.simpleName}")
        }

        _authEventsFlow.value = AuthEvent.ShowToast("Can't login. Please try later.")
    }

    /**
     * UI commands emitted through authEvent; LaunchCustomTabs carries the already-built URL.
     */
    internal sealed class AuthEvent {
        object FinishActivity : AuthEvent()
        class ShowToast(val message: String) : AuthEvent()
        class LaunchCustomTabs(val url: HttpUrl) : AuthEvent()
    }

    class Factory(private val authManager: AuthManager) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // This always builds a WellaroAuthVM, whatever modelClass asks for.
            return WellaroAuthVM(authManager) as T
        }
    }

    companion object {
        /**
         * Key looked up in the map returned by unifiedLoginGenerateToken to find the custom-tab
         * URL.
         */
        private const val KEY_REDIRECT_URI = "redirect_uri"

        internal const val QUERY_PARAM_CLIENT_ID = "client_id"
        internal const val QUERY_PARAM_STATE = "state"
        internal const val QUERY_PARAM_STATE_KEY = "state_key"
        internal const val QUERY_PARAM_CODE_CHALLENGE = "code_challenge"
        internal const val QUERY_PARAM_JWT_TOKEN_KEY = "androidSDK"
        internal const val QUERY_PARAM_CODE = "code"
    }

}
