/*
 * Declares the HTTP call that downloads the remote SDK config and builds a Retrofit client for it,
 * using the base URL from EnvField and the shared HTTP client and Moshi instance.
 */
package com.wellaro.sdk.config.api

import com.wellaro.sdk.config.pojo.RemoteConfig
import com.wellaro.sdk.infra.const_.EnvField
import com.wellaro.sdk.infra.network.ApiBuilder
import com.wellaro.sdk.infra.network.ApiResult
import com.wellaro.sdk.infra.network.NullOnEmptyConverterFactory
import com.wellaro.sdk.infra.network.SealedCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

interface ConfigApi {

    /**
     * The leading slash resolves the path from the host root, dropping any path segment in the
     * base URL.
     */
    @GET("/sdk-config/{version}/config.json")
    suspend fun fetchConfig(
        @Path("version") version: String
    ): ApiResult<RemoteConfig>

    companion object {

        fun build(): ConfigApi {
            val baseApi: String = EnvField.getRemoteConfigUrl()

            val client = ApiBuilder.httpClientBuilder.build()
            // Retrofit tries converter factories in the order they are added, so the first factory
            // that accepts a type wins and Moshi is consulted last. The call adapter factory
            // supplies the ApiResult return type.
            return Retrofit.Builder()
                .baseUrl(baseApi)
                .client(client)
                .addCallAdapterFactory(SealedCallAdapterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(NullOnEmptyConverterFactory())
                .addConverterFactory(MoshiConverterFactory.create(ApiBuilder.moshi))
                .build()
                .create(ConfigApi::class.java)
        }
    }
}
