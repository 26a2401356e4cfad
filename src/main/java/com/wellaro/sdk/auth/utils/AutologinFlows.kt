/*
 * Enumerates the two autologin flows, each paired with its string value.
 */
package com.wellaro.sdk.auth.utils

enum class AutologinFlows(val value: String) {
    HUB("samsungHub"),

    SAMSUNG_UPGRADE("samsungUpgrade")
}
