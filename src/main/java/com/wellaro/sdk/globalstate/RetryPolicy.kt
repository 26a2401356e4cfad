package com.wellaro.sdk.globalstate

/**
 * Describes how the client should reconnect.
 *
 * Reconnect count (attempts) for [RetryPolicy.Limited] is increased by
 * [EXTRA_ATTEMPTS_FOR_AVAILABLE_NETWORK] if network is available.
 *
 * @see RetryPolicy.NoRetries
 * @see RetryPolicy.Limited
 * @see RetryPolicy.UntilConnected
 */
sealed class RetryPolicy {

    /**
     * Reconnects will be limited by defined amount of attempts and delay
     */
    data class Limited(
        val amount: Int,
        val delayMs: Long,
    ) : RetryPolicy() {

        /**
         * Adds [EXTRA_ATTEMPTS_FOR_AVAILABLE_NETWORK] to the amount of attempts
         * if [isNetworkAvailable] is `true`
         */
        fun adjustedAttempts(isNetworkAvailable: Boolean): Int = if (isNetworkAvailable) {
            // With network, amount=3 becomes 5 attempts.
            amount + EXTRA_ATTEMPTS_FOR_AVAILABLE_NETWORK
        } else {
            amount
        }
    }

    /**
     * Reconnects will attempt to make connection continuously with a [delayMs] delay
     */
    data class UntilConnected(
        val delayMs: Long,
    ) : RetryPolicy()

    /**
     * Reconnects will be disabled
     */
    object NoRetries : RetryPolicy()

    /**
     * Returns the reconnect delay based on the policy.
     * For [NoRetries], value is 0
     */
    fun getReconnectDelay(): Long = when (this) {
        is Limited -> delayMs
        is UntilConnected -> delayMs
        /**
         * NoRetries reports zero delay, and isReconnectAllowed refuses its reconnects anyway.
         */
        NoRetries -> 0L
    }

    /**
     * Returns `true` if [reconnectCount] is within [Limited] policy
     * or [UntilConnected] policy.
     *
     * Otherwise, `false` if [NoRetries] policy
     */
    fun isReconnectAllowed(reconnectCount: Int, isNetworkAvailable: Boolean) = when (this) {
        is Limited -> {
            // With amount=3 and network, counts up to 5 inclusive are allowed. If the adjusted
            // total is zero or less, every count is refused.
            adjustedAttempts(isNetworkAvailable) > 0 && reconnectCount <= adjustedAttempts(
                isNetworkAvailable,
            )
        }

        is UntilConnected -> true
        NoRetries -> false
    }

    companion object {
        /**
         * Applies only to Limited, and only when network is available.
         */
        private const val EXTRA_ATTEMPTS_FOR_AVAILABLE_NETWORK = 2
    }
}
