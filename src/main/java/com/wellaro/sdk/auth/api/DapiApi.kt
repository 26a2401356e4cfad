/*
 * Declares Retrofit endpoints that read user groups and properties and set a dialect, each
 * returning an ApiResult. build makes a new OkHttpClient from ApiBuilder's builder with no extra
 * interceptor. Here the scalars converter is registered ahead of NullOnEmptyConverterFactory, the
 * reverse of the auth client's order.
 */
package com.wellaro.sdk.auth.api

import com.wellaro.sdk.auth.model.body.SetDialectBody
import com.wellaro.sdk.auth.model.pojo.DapiGroupsPojo
import com.wellaro.sdk.infra.const_.EnvField
import com.wellaro.sdk.infra.network.ApiBuilder
import com.wellaro.sdk.infra.network.ApiResult
import com.wellaro.sdk.infra.network.NullOnEmptyConverterFactory
import com.wellaro.sdk.infra.network.SealedCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

internal interface DapiApi {
    /**
     * The leading slash makes the path resolve from the host root, dropping any path segment in
     * the Dapi base URL.
     */
    @GET("/api/mimic")
    suspend fun getGroups(@HeaderMap headers: Map<String, String?>): ApiResult<DapiGroupsPojo>

    /**
     * getUserProperties and setDialect share this path, one with GET and one with POST.
     */
    @GET("/api/props/v2")
    suspend fun getUserProperties(@HeaderMap headers: Map<String, String?>): ApiResult<Map<String, String?>>

    @POST("/api/props/v2")
    suspend fun setDialect(@HeaderMap headers: Map<String, String?>,
                           @Body body: SetDialectBody): ApiResult<Any?>

    companion object {
        fun build(): DapiApi {
            val retrofit = ApiBuilder.httpClientBuilder.build().let { client ->
                Retrofit.Builder()
                        .baseUrl(EnvField.getDapiBaseUrl())
                        .client(client)
                        .addCallAdapterFactory(SealedCallAdapterFactory())
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(NullOnEmptyConverterFactory())
                        .addConverterFactory(MoshiConverterFactory.create(ApiBuilder.moshi))
            }
            return retrofit.build().create(DapiApi::class.java)
        }
    }
}
