/*
 * Declares the stored config values and a last-update timestamp as mutable properties.
 */
package com.wellaro.sdk.config.repository

interface ConfigRepository {

    var dimmer: Int

    var wordCount: Int

    var restrictAnonymousUsersLevel: Int

    var inactiveUserThresholdInHours: Int

    var timeStamp: Long
}
