/*
 * Turns a Retrofit outcome into one of three results: success with a body, empty, or error with a
 * message. LiveDataCallAdapter calls the Throwable factory when a request fails and the Response
 * factory for every HTTP reply. For non-2xx replies, the error text comes from the error body.
 */
package com.samsung.vsf.network;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.internal.Util;
import retrofit2.Response;

public abstract class ApiResponse<T> {

    private static final String TAG = "ApiResponse";

    /**
     * A throwable with no message gives "Unknown Error", so an error result never carries a null
     * message.
     */
    public static <T> ApiResponse<T> create(Throwable error){
        return new ApiErrorResponse<>(error.getMessage() == null ? "Unknown Error" : error.getMessage());
    }

    @SuppressWarnings("unchecked")
    public static <T> ApiResponse<T> create(Response<T> response){
        if(response.isSuccessful()){
            T body = response.body();
            // Both 204 and a 2xx reply with no body become the empty result. For example, 200 with
            // a null body is empty, not success.
            if(body == null || response.code() == 204){
                return new ApiEmptyResponse<T>();
            }else{
                return new ApiSuccessResponse<T>(body);
            }
        }else{
            ResponseBody errorBody = response.errorBody();
            BufferedSource source;
            source = errorBody.source();
            MediaType contentType = errorBody.contentType();
            // The charset defaults to UTF-8, and a charset parameter in Content-Type overrides it.
            // An unknown name throws IllegalArgumentException, which is caught, so UTF-8 stays in
            // place.
            Charset charset = StandardCharsets.UTF_8;
            if (contentType != null) {
                try {
                    String charsetF = contentType.parameter("charset");
                    if (charsetF != null) charset = Charset.forName(charsetF);
                } catch (IllegalArgumentException e) {
                    // play it safe and avoid crash
                }
            }
            String bString = "";
            try{
                // readBomAsCharset consumes a leading byte-order mark and decodes with the charset
                // that mark names, otherwise with the chosen charset. If the read fails, bString
                // stays empty.
                String fileReadSrc = source.readString(Util.readBomAsCharset(source, charset));
                if(fileReadSrc != null && !fileReadSrc.isEmpty()) bString += fileReadSrc;
            }catch (IOException e) {
                e.printStackTrace();
            }

            String errorMsg = bString;

            // An empty error body falls back to the status message, and "Unknown Error" covers the
            // case where that is null too.
            if(errorMsg == null || errorMsg.isEmpty()){ errorMsg = response.message(); }

            return new ApiErrorResponse<>(errorMsg == null ? "Unknown Error" : errorMsg);
        }
    }

}
