/*
 * Picks ResultAdapter only for methods returning Call<ApiResult<X>>. Returning null for any other
 * type lets Retrofit try its remaining adapter factories.
 */
package com.wellaro.sdk.infra.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class SealedCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): ResultAdapter? {
        if (getRawType(returnType) != Call::class.java) {
            return null
        }

        var responseType = getParameterUpperBound(0, returnType as ParameterizedType)

        if (getRawType(responseType) != ApiResult::class.java) {
            return null
        }

        // For Call<ApiResult<User>>, the first extraction yields ApiResult<User> and this second
        // one yields User.
        responseType = getParameterUpperBound(0, responseType as ParameterizedType)

        return ResultAdapter(responseType)
    }
}
