package com.samsung.vsf.network;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import yc.N_2;
import yc.d_2;
import yc.e_2;

/**
 * Handles only return types of the form LiveData<ApiResponse<X>>. For example,
 * LiveData<ApiResponse<TosResponse>> yields TosResponse as the body type.
 */
public class LiveDataCallAdapterFactory extends d_2 {
    @Override
    public e_2 get(Type returnType, Annotation[] annotations, N_2 retrofit) {
        // Returning null leaves other return types to the other factories.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }

        Type observableType = getParameterUpperBound(0, (ParameterizedType)returnType);

        Type rawObservableType = getRawType(observableType);
        // A LiveData of anything other than ApiResponse counts as a declaration error, not a skip.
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
