/*
 * A checked exception whose getMessage always returns one fixed not-accepted text.
 */
package com.samsung.vsf.exception;

public class TosException extends Exception {

    @Override
    public String getMessage() {
        return  "Privacy Policy not Accepted";
    }
}
