/*
 * Supplies the web flow addresses the login screens open. Each URL is read again from EnvField on
 * every access, and the login, auto-login and upgrade URLs append a fixed path to the base web
 * URL.
 */
package com.wellaro.sdk.login

import com.wellaro.sdk.infra.const_.EnvField

object WebFlowURL {
    private const val LOGIN_URI = "/signin/app/m"
    private const val AUTOLOGIN_URI = "/signin/app/init-oauth"
    private const val UPGRADE_URI = "/samsung/upgrade"
    private const val WELCOME_URI = "?samsungWelcome=1"

    const val PRIVACY_URL = "https://www.wellaro.com/privacy-policy"
    val accountURL: String get() = EnvField.getWebFlowAccountUrl()
    val loginURL: String get() = EnvField.getWebFlowWellaroUrl() + LOGIN_URI
    val autoLoginURL: String get() = EnvField.getWebFlowWellaroUrl() + AUTOLOGIN_URI
    val redirectURL: String get() = EnvField.getWebFlowRedirectUrl()
    val upgradeURL: String get() = EnvField.getWebFlowWellaroUrl() + UPGRADE_URI
}
