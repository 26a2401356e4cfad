/*
 * Creates Retrofit service implementations whose methods returning Call<ApiResult<X>> are adapted
 * by SealedCallAdapterFactory into ApiResult outcomes. Every build gets a new OkHttpClient with
 * fixed timeouts and a new Moshi instance, because both properties construct fresh objects on each
 * read. The overload taking a CookiesInterceptor also attaches that interceptor and leaves out the
 * scalars converter.
 */
package com.wellaro.sdk.infra.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object ApiBuilder {
    private const val TIMEOUT_CONNECT_SEC = 10L
    private const val TIMEOUT_WRITE_SEC = 10L
    /**
     * Reads may take 30 seconds, while connecting and writing are each limited to 10.
     */
    private const val TIMEOUT_READ_SEC = 30L

    inline fun <reified T> build(
        baseUrl: String
    ): T = httpClientBuilder.build()
        .let { httpClient ->
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(SealedCallAdapterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(NullOnEmptyConverterFactory())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(T::class.java)
        }

    inline fun <reified T> build(
        baseUrl: String,
        interceptor: CookiesInterceptor
    ): T = httpClientBuilder.addInterceptor(interceptor)
        .build()
        .let { httpClient ->
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(SealedCallAdapterFactory())
                .addConverterFactory(NullOnEmptyConverterFactory())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(T::class.java)
        }

    /**
     * This is a getter rather than a stored builder, so adding an interceptor in one build never
     * leaks into clients made by another.
     */
    val httpClientBuilder: OkHttpClient.Builder
    get() = OkHttpClient.Builder().apply {
        connectTimeout(TIMEOUT_CONNECT_SEC, TimeUnit.SECONDS)
        writeTimeout(TIMEOUT_WRITE_SEC, TimeUnit.SECONDS)
        readTimeout(TIMEOUT_READ_SEC, TimeUnit.SECONDS)
    }

    val moshi: Moshi
        get() = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
}
