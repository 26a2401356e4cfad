/*
 * Retrofit declaration of the terms-version lookup: a GET on getTermsVersion relative to the
 * client's base URL, with the four arguments sent as query parameters and the reply delivered
 * through LiveDataCallAdapterFactory.
 */
package com.samsung.vsf.network;

import androidx.lifecycle.LiveData;

import com.samsung.vsf.bo.TosResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TosApiService {

    /**
     * Retrofit leaves out a query parameter whose argument is null, so callers can omit any of the
     * four.
     */
    @GET("getTermsVersion")
    LiveData<ApiResponse<TosResponse>> getTosResponse(@Query("countryCode") String countryCode,
                                          @Query("cultureCode") String cultureCode,
                                          @Query("deviceModel") String deviceModel,
                                          @Query("serviceCode") String serviceCode
                                          );
}
