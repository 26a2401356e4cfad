/*
 * The contract for the SDK's auth state and auth requests. Methods that return Job return without
 * waiting for the work to finish and give no result value. The interface exposes state through the
 * userInfo, isLoading and authErrors flows. Suspend methods instead hand their ApiResult straight
 * to the caller. refreshToken and refreshTokenApiCall take the same forceUpdate flag.
 */
package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.auth.model.pojo.ResetPasswordPojo
import com.wellaro.sdk.auth.user.UserInfo
import com.wellaro.sdk.infra.network.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import org.json.JSONException

internal interface AuthManager {
    /**
     * Suspends the caller. The refreshToken variant below does not suspend and returns a Job
     * instead.
     */
    suspend fun refreshTokenApiCall(forceUpdate: Boolean = false) // NOTE: Network call
    fun isLoggedIn(): Boolean
    fun getExchangeToken(): ExchangeToken?
    fun getStoredUserInfo(): UserInfo?

    fun isLoggedInOrAnonymous(): Boolean
    /**
     * A default argument in an interface applies to calls made through AuthManager, and an
     * implementing class may not redeclare it.
     */
    fun refreshToken(forceUpdate: Boolean = false): Job
    fun loginAnonymous(storeData: Boolean = false): Job
    val userInfo: Flow<UserInfo?>
    val isLoading: Flow<Boolean>
    val authErrors: Flow<AuthError?>
    fun generateExchangeToken()
    fun unifiedLoginExchangeToken(code: String, codeVerifier: String): Job
    fun unifiedLogin(cookies: String): Job
    suspend fun unifiedLoginGenerateToken(clientId: String, codeChallenge: String): ApiResult<Map<String, String?>?>
    fun login(email: String, password: String): Job
    fun signUp(email: String, password: String, name: String): Job
    fun googleSignUp(accessToken: String): Job
    fun facebookLogin(accessToken: String): Job
    var flowType: String?
    fun facebookSignUp(email: String, accessToken: String): Job
    fun setDialect(dialect: WellaroSession.Dialect)
    fun logout(): Job
    fun logoutLocally()
    suspend fun addUserToGroup(group: String): ApiResult<Boolean?>
    @Throws(JSONException::class)
    suspend fun addCustomField(fieldName: String, fieldValue: String): ApiResult<Boolean?>
    suspend fun resetPassword(email: String): ApiResult<ResetPasswordPojo?>
}
