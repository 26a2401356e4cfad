package com.samsung.vsf.network;

import androidx.lifecycle.LiveData;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import yc.L_2;
import yc.c_2;
import yc.e_2;
import yc.f_2;

/**
 * Turns a call into LiveData that emits a single ApiResponse once something observes it.
 */
public class LiveDataCallAdapter<T> implements e_2 {

    private Type responseType;

    public LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public LiveData<ApiResponse<T>> adapt(c_2 call) {
        return new LiveData<ApiResponse<T>>() {
            // The call is made at most once, even though onActive runs again each time the
            // LiveData regains observers.
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            public void onActive() {
                if (started.compareAndSet(false, true)) {
                    // The request only starts when the LiveData first becomes active, so it never
                    // runs if nothing observes it.
                    call.k(new f_2() {
                        @Override
                        public void onResponse(c_2 call, L_2 response) {
                            ApiResponse<T> apiResponse = ApiResponse.create(response);
                            // postValue is used because it may be called from any thread, not only
                            // the main thread.
                            postValue(apiResponse);
                        }

                        @Override
                        public void onFailure(c_2 call, Throwable t) {
                            ApiResponse<T> apiResponse = ApiResponse.create(t);
                            postValue(apiResponse);
                        }
                    });
                }
            }
        };
    }


}
