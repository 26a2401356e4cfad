package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.auth.model.pojo.ResetPasswordPojo
import com.wellaro.sdk.auth.user.UserInfo
import com.wellaro.sdk.infra.network.ApiResult
import kotlinx.coroutines.z1_2
import kotlinx.coroutines.flow.c_2
import org.json.JSONException

internal interface AuthManager {
    /**
     * Suspends the caller. The refreshToken variant below does not suspend and returns a z1_2
     * instead.
     */
    suspend fun refreshTokenApiCall(forceUpdate: Boolean = false) // NOTE: Network call
    val isLoggedIn: Boolean
    val exchangeToken: ExchangeToken?
    val storedUserInfo: UserInfo?

    fun isLoggedInOrAnonymous(): Boolean
    fun refreshToken(forceUpdate: Boolean = false): z1_2
    /**
     * By default the anonymous login result is not stored.
     */
    fun loginAnonymous(storeData: Boolean = false): z1_2
    val userInfo: c_2<UserInfo>
    val isLoading: c_2<Boolean>
    val authErrors: c_2<AuthError>
    fun generateExchangeToken()
    fun unifiedLoginExchangeToken(code: String, codeVerifier: String): z1_2
    fun unifiedLogin(cookies: String): z1_2
    suspend fun unifiedLoginGenerateToken(clientId: String, codeChallenge: String): ApiResult<Map<String, String?>>
    fun login(email: String, password: String): z1_2
    fun signUp(email: String, password: String, name: String): z1_2
    fun googleSignUp(accessToken: String): z1_2
    fun facebookLogin(accessToken: String): z1_2
    var flowType: String?
    fun facebookSignUp(email: String, accessToken: String): z1_2
    fun setDialect(dialect: WellaroSession.Dialect)
    fun logout(): z1_2
    fun logoutLocally()
    suspend fun addUserToGroup(group: String): ApiResult<Boolean>
    /**
     * Beyond the ApiResult it returns, this can throw JSONException, so callers must catch it.
     */
    @Throws(JSONException::class)
    suspend fun addCustomField(fieldName: String, fieldValue: String): ApiResult<Boolean>
    suspend fun resetPassword(email: String): ApiResult<ResetPasswordPojo>
}
