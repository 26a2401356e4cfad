/*
 * Lets a ViewModelProvider build TosViewModel with the TosApiService given here.
 */
package com.samsung.vsf.tos;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.vsf.network.TosApiService;

public class TosViewModelFactory implements ViewModelProvider.Factory {
    private final TosApiService apiService;

    public TosViewModelFactory(TosApiService apiService) {
        this.apiService = apiService;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Builds a TosViewModel whatever class is asked for; the unchecked cast holds only when
        // modelClass is TosViewModel or a supertype of it.
        return (T) new TosViewModel(apiService);
    }
}
