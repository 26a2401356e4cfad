/*
 * Retrofit declaration of a GET to "api/mimic" with caller-supplied headers, parsed as
 * DapiGroupsPojo.
 */
package com.wellaro.sdk.auth.utils;

import com.wellaro.sdk.auth.model.pojo.DapiGroupsPojo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface GetGroupsInterface {
    @GET("api/mimic")
    Call<DapiGroupsPojo> getGroups(@HeaderMap Map<String, String> headers);
}
