/*
 * Mutable record of device, app version, engine and region details; every field defaults to an
 * empty string, so it can be built with no arguments.
 */
package com.samsung.android.honeyboard.backupandrestore.vo

import androidx.annotation.Keep

@Keep
data class DeviceInfoVO(
    var apiVersion: String = "",
    var appVersionCode: String = "",
    var deviceType: String = "",
    var engineType: String = "",
    var hwrEngineType: String = "",
    var region: String = "",
    var extraInfo: String = "",
)
