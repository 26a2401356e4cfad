/*
 * Turns a TosConfig into the four query values the terms API takes and returns that API's LiveData
 * as is, with nothing cached here.
 */
package com.samsung.vsf.tos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.samsung.vsf.bo.TosResponse;
import com.samsung.vsf.network.ApiResponse;
import com.samsung.vsf.network.TosApiService;

public class TosViewModel extends ViewModel {
    private final TosApiService apiService;

    public TosViewModel(TosApiService apiService) {
        this.apiService = apiService;
    }

    public LiveData<ApiResponse<TosResponse>> getTosLiveData(TosConfig config) {
        return apiService.getTosResponse(config.getCountryCode(), config.getCultureCode(),
                config.getDeviceModel(), config.getServiceCode());
    }
}
