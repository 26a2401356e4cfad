package com.wellaro.sdk.annotations;

/**
 * Marks a class, method or field as used for testing.
 */
public @interface UsedForTesting {
}
