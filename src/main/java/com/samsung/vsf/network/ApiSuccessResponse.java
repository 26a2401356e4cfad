/*
 * The ApiResponse variant that holds a body; TosAlertDialog treats it as the successful case.
 */
package com.samsung.vsf.network;

public class ApiSuccessResponse<T> extends ApiResponse<T> {
    private final T body;

    public ApiSuccessResponse(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
