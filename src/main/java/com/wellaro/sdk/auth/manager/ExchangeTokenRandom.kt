package com.wellaro.sdk.auth.manager

import java.security.SecureRandom

import qs0.c_2

internal object ExchangeTokenRandom : c_2 {
    /**
     * Each call builds a new SecureRandom; nextInt throws unless bound is positive.
     */
    override fun nextInt(bound: Int): Int = SecureRandom().nextInt(bound)
}
