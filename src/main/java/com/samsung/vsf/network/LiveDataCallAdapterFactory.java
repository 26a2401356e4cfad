/*
 * Tells Retrofit how to adapt service methods declared as LiveData<ApiResponse<X>>. Other return
 * types get null, so Retrofit moves on to its other factories. LiveData of anything but a
 * parameterized ApiResponse is rejected, and everything else gets a LiveDataCallAdapter for X.
 */
package com.samsung.vsf.network;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class LiveDataCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }

        // For LiveData<ApiResponse<TosResponse>>, observableType is ApiResponse<TosResponse>, and
        // bodyType below becomes TosResponse.
        Type observableType = getParameterUpperBound(0, (ParameterizedType)returnType);

        Type rawObservableType = getRawType(observableType);
        if (rawObservableType != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a ApiResponse");
        }

        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("ApiResponse must be parameterized");
        }

        Type bodyType = getParameterUpperBound(0, (ParameterizedType)observableType);

        return new LiveDataCallAdapter<Object>(bodyType);
    }
}
