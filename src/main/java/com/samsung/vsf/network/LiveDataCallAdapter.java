/*
 * Wraps a Retrofit Call in a LiveData that starts the request when it first becomes active and
 * posts the result wrapped by ApiResponse.create. Successes and failures both arrive as values,
 * never as exceptions. LiveDataCallAdapterFactory builds one adapter per service method, with the
 * body type.
 */
package com.samsung.vsf.network;

import androidx.lifecycle.LiveData;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveDataCallAdapter<T> implements CallAdapter<T, LiveData<ApiResponse<T>>> {

    private Type responseType;

    public LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public LiveData<ApiResponse<T>> adapt(Call<T> call) {
        return new LiveData<ApiResponse<T>>() {
            // Set once on first activation, so later activations, such as an observer reattaching,
            // do not enqueue again; a Retrofit Call can be executed only once.
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            public void onActive() {
                if (started.compareAndSet(false, true)) {
                    call.enqueue(new Callback<T>() {
                        @Override
                        public void onResponse(Call<T> call, Response<T> response) {
                            ApiResponse<T> apiResponse = ApiResponse.create(response);
                            // postValue can be called from any thread and delivers the value on
                            // the main thread.
                            postValue(apiResponse);
                        }

                        @Override
                        public void onFailure(Call<T> call, Throwable t) {
                            ApiResponse<T> apiResponse = ApiResponse.create(t);
                            postValue(apiResponse);
                        }
                    });
                }
            }
        };
    }


}
