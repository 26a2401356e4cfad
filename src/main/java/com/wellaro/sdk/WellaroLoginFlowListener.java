/*
 * Login-flow result callbacks; both default to no-ops, so implementers override only what they
 * need.
 */
package com.wellaro.sdk;

public interface WellaroLoginFlowListener {

    default void onSuccess() {
    }

    default void onFailure(String error) {
    }

}
