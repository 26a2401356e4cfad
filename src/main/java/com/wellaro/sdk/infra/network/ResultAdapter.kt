/*
 * Reports the unwrapped body type to Retrofit's converters and wraps every call in a ResultCall.
 */
package com.wellaro.sdk.infra.network

import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class ResultAdapter(
    private val type: Type
) : CallAdapter<Type, Call<ApiResult<Type>>> {

    override fun adapt(call: Call<Type>) = ResultCall(call)

    override fun responseType() = type
}
