/*
 * Read-only view of whether the user is registered and premium.
 */
package com.wellaro.sdk;

public interface WellaroAccount {

    boolean isRegistered();

    boolean isPremium();

}
