package com.samsung.vsf.network;

import Ac.f_2;
import Ac.t;

import androidx.lifecycle.LiveData;

public interface TosApiService {

    /**
     * Sends the four values as query parameters. The returned LiveData is produced by the call
     * adapter factory.
     */
    @f_2("getTermsVersion")
    LiveData getTosResponse(@t("countryCode") String countryCode,
                                          @t("cultureCode") String cultureCode,
                                          @t("deviceModel") String deviceModel,
                                          @t("serviceCode") String serviceCode
                                          );
}
