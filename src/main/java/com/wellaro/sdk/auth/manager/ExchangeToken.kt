/*
 * Pairs a code verifier with an optional code challenge value.
 */
package com.wellaro.sdk.auth.manager

data class ExchangeToken(val codeVerifier: String, val codeChallenge: String?)
