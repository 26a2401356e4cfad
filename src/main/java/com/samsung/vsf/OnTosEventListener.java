package com.samsung.vsf;

/**
 * Interface for TOS Acceptance listeners.
 */
public interface OnTosEventListener {

    /**
     * TOS has been accepted on the server.
     */
    void onAccept();

    /**
     * TOS was not accepted or there was an error accepting TOS.
     */
    void onDeclineOrError(Exception exception);

}
