/*
 * Declares the auth service's HTTP endpoints for Retrofit and builds a client for them. Each
 * endpoint is a suspend function whose response comes back wrapped in ApiResult by the
 * SealedCallAdapterFactory. Each one takes a header map from the caller, so the caller supplies
 * whatever headers the request needs. Several endpoints share a path and differ only in HTTP
 * method or body type.
 */
package com.wellaro.sdk.auth.api

import com.wellaro.sdk.auth.model.body.AddUserToGroupBody
import com.wellaro.sdk.auth.model.body.ExchangeTokenBody
import com.wellaro.sdk.auth.model.body.FacebookLoginBody
import com.wellaro.sdk.auth.model.body.FacebookSignUpBody
import com.wellaro.sdk.auth.model.body.GenerateTokenBody
import com.wellaro.sdk.auth.model.body.GoogleSignUpBody
import com.wellaro.sdk.auth.model.body.LoginBody
import com.wellaro.sdk.auth.model.body.SignUpBody
import com.wellaro.sdk.auth.model.body.UnifiedLoginBody
import com.wellaro.sdk.auth.model.pojo.AuthUserPojo
import com.wellaro.sdk.auth.model.pojo.ResetPasswordPojo
import com.wellaro.sdk.auth.model.pojo.SignUpPojo
import com.wellaro.sdk.infra.const_.EnvField
import com.wellaro.sdk.infra.network.ApiBuilder
import com.wellaro.sdk.infra.network.ApiResult
import com.wellaro.sdk.infra.network.CookiesInterceptor
import com.wellaro.sdk.infra.network.NullOnEmptyConverterFactory
import com.wellaro.sdk.infra.network.SealedCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface AuthApi {
    /**
     * loginAnonymous, loginUnified and refreshToken all use this path. The first two POST, one
     * with no body and one with a UnifiedLoginBody, while refreshToken uses GET.
     */
    @POST("v3/user/oranonymous")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    suspend fun loginAnonymous(@HeaderMap headers: Map<String, String?>): ApiResult<AuthUserPojo?>

    @POST("v3/user/oranonymous")
    suspend fun loginUnified(@HeaderMap headers: Map<String, String?>,
                             @Body body: UnifiedLoginBody): ApiResult<AuthUserPojo?>

    @GET("v3/user/oranonymous")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    suspend fun refreshToken(@HeaderMap headers: Map<String, String?>?): ApiResult<AuthUserPojo?>

    @POST("v3/api/login")
    suspend fun login(@HeaderMap headers: Map<String, String?>,
                      @Body body: LoginBody): ApiResult<SignUpPojo?>

    /**
     * signUp, googleSignUp, facebookSignUp and facebookLogin share this path and differ only in
     * the body class that gets serialized; each reply is read as SignUpPojo.
     */
    @POST("v3/api/signup")
    suspend fun signUp(@HeaderMap headers: Map<String, String?>?,
                       @Body body: SignUpBody?): ApiResult<SignUpPojo?>

    @POST("v3/api/signup")
    suspend fun googleSignUp(@HeaderMap headers: Map<String, String?>,
                             @Body body: GoogleSignUpBody): ApiResult<SignUpPojo?>

    @POST("v3/api/signup")
    suspend fun facebookSignUp(@HeaderMap headers: Map<String, String?>,
                               @Body body: FacebookSignUpBody): ApiResult<SignUpPojo?>

    @POST("v3/api/signup")
    suspend fun facebookLogin(@HeaderMap headers: Map<String, String?>,
                                @Body body: FacebookLoginBody): ApiResult<SignUpPojo?>

    @GET("v3/user")
    suspend fun refreshUserInfo(@HeaderMap headers: Map<String, String?>): ApiResult<AuthUserPojo?>

    @POST("v3/logout")
    suspend fun logout(@HeaderMap headers: Map<String, String?>): ApiResult<Any?>

    @POST("v3/api/unified-login/code/generate")
    suspend fun unifiedLoginGenerateToken(@HeaderMap headers: Map<String, String?>,
                              @Body body: GenerateTokenBody): ApiResult<Map<String, String?>?>

    @POST("v3/api/unified-login/code/exchange")
    suspend fun unifiedLoginExchangeToken(@HeaderMap headers: Map<String, String?>,
                                          @Body body: ExchangeTokenBody): ApiResult<SignUpPojo?>

    @POST("v3/user/group")
    suspend fun addUserToGroup(@HeaderMap headers: Map<String, String?>,
                               @Body body: AddUserToGroupBody): ApiResult<Boolean?>

    /**
     * The body is a String and the scalars converter is registered before Moshi in build, so the
     * text is sent unchanged and must already be serialized JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("v3/user/userdata")
    suspend fun addUserCustomData(@HeaderMap headers: Map<String, String?>,
                            @Body body: String): ApiResult<Boolean?>

    /**
     * This is the same raw String body, but declared form-urlencoded, so the caller must encode
     * the fields itself; the query parameters are fixed in the path.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("user/password/reset?utm_medium=internal&utm_source=android")
    suspend fun resetPassword(@HeaderMap headers: Map<String, String?>,
                              @Body body: String): ApiResult<ResetPasswordPojo?>

    companion object {
        fun build(cookiesInterceptor: CookiesInterceptor): AuthApi {
            // Retrofit asks converter factories in the order they were added and uses the first
            // one that accepts the type. So NullOnEmptyConverterFactory is consulted first, and
            // String bodies are handled by the scalars converter, never by Moshi.
            val retrofit = Retrofit.Builder()
                    .baseUrl(EnvField.getAuthBaseUrl())
                    .client(ApiBuilder.httpClientBuilder
                            .addInterceptor(cookiesInterceptor)
                            .build()
                    )
                    .addCallAdapterFactory(SealedCallAdapterFactory())
                    .addConverterFactory(NullOnEmptyConverterFactory())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(MoshiConverterFactory.create(ApiBuilder.moshi))
                    .build()
            return retrofit.create(AuthApi::class.java)
        }
    }
}
