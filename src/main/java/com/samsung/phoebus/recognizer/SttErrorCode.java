/*
 * Recognition error codes, each with a message that starts as "NOT_SET". Each constant is one
 * shared instance, so setErrorMessage changes what every user of that constant sees.
 */
package com.samsung.phoebus.recognizer;

public enum SttErrorCode {
    NOT_SET, NONE, UNHANDLED_ERROR, INTERNAL, FAILED, TIMEOUT, BUSY, NOT_INITIALIZED, NOT_STARTED, VALIDATION_FAILED;
    
    private String extra;

    private SttErrorCode() {
        this.extra = "NOT_SET";
    }

    public String getErrorMessage() {
        return this.extra;
    }

    public void setErrorMessage(String msg) {
        this.extra = msg;
    }
}
