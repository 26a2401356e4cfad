package com.samsung.vsf.network;

import Ub.G_2;
import Ub.H_2;
import Ub.t;

import Vb.c_2;

import fc.f_2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import yc.L_2;

public abstract class ApiResponse<T> {

    private static final String TAG = "ApiResponse";

    /**
     * A failure without a message still produces an error response that carries text.
     */
    public static <T> ApiResponse<T> create(Throwable error){
        return new ApiErrorResponse<>(error.getMessage() == null ? "Unknown Error" : error.getMessage());
    }

    /**
     * Splits a reply three ways: empty (no body, or code 204), success with a body, and error.
     */
    @SuppressWarnings("unchecked")
    public static <T> ApiResponse<T> create(L_2 response){
        if(response.a.d()){
            T body = (T) response.b;
            if(body == null || response.a.e == 204){
                return new ApiEmptyResponse<T>();
            }else{
                return new ApiSuccessResponse<T>(body);
            }
        }else{
            H_2 errorBody = response.c;
            f_2 source;
            source = (f_2) errorBody.g;
            t contentType = errorBody.d();
            // UTF-8 is used unless the content type names a charset that can be loaded.
            Charset charset = StandardCharsets.UTF_8;
            if (contentType != null) {
                try {
                    String charsetF = contentType.c;
                    // An unknown or malformed charset name raises IllegalArgumentException, and
                    // the charset then stays UTF-8.
                    if (charsetF != null) charset = Charset.forName(contentType.c);
                } catch (IllegalArgumentException e) {
                    // play it safe and avoid crash
                }
            }
            String bString = "";
            // If the read fails, the body text stays empty and the fallback below applies.
            try{
                String fileReadSrc = source.D(c_2.a(source, charset));
                if(fileReadSrc != null && !fileReadSrc.isEmpty()) bString += fileReadSrc;
            }catch (IOException e) {
                e.printStackTrace();
            }

            String errorMsg = bString;

            G_2 request = response.a;
            // An empty error body falls back to request.f, and "Unknown Error" covers the case
            // where that is null too.
            if(errorMsg == null || errorMsg.isEmpty()){ errorMsg = request.f; }

            return new ApiErrorResponse<>(errorMsg == null ? "Unknown Error" : errorMsg);
        }
    }

}
