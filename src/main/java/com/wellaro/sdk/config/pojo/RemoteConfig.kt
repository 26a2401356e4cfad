/*
 * Holds a remote configuration payload; every field is nullable, so a key missing from the JSON
 * stays null.
 */
package com.wellaro.sdk.config.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi use the generated RemoteConfigJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class RemoteConfig(
    @field:Json(name = "dimmer")
    val dimmer: Int?,
    @field:Json(name = "wordCount")
    val wordCount: Int?,
    @field:Json(name = "restrictAnonymousUsersLevel")
    val restrictAnonymousUsersLevel: Int?,
    @field:Json(name = "inactiveUserThresholdInHours")
    val inactiveUserThresholdInHours: Int?,
    @field:Json(name = "version")
    val version: String?
)
