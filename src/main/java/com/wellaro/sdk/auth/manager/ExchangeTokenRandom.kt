/*
 * Supplies Commons Text with bounded integers from a new SecureRandom on each call.
 */
package com.wellaro.sdk.auth.manager

import java.security.SecureRandom

import org.apache.commons.text.TextRandomProvider

internal object ExchangeTokenRandom : TextRandomProvider {
    override fun nextInt(bound: Int): Int = SecureRandom().nextInt(bound)
}
