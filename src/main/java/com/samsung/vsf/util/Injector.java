package com.samsung.vsf.util;

import com.samsung.vsf.network.ApiClient;
import com.samsung.vsf.network.TosApiService;


public class Injector {

    /**
     * The terms service of the ApiClient client. Retrofit's create throws IllegalArgumentException
     * when the service is not an interface, or when it or any interface it extends declares type
     * parameters.
     */
    public static TosApiService provideApiService() {
        return ApiClient.getClient().create(TosApiService.class);
    }
}
