/*
 * Bundles a RetryPolicy and optimistic-start flag; toString omits the class name.
 */
package com.wellaro.sdk.globalstate

data class GlobalStateConfig(
    val retryPolicy: RetryPolicy,
    val isOptimisticStart: Boolean,
) {
    override fun toString(): String =
        "(retryPolicy=$retryPolicy, isOptimisticStart=$isOptimisticStart)"
}
