package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json
import org.json.JSONObject

data class UnifiedLoginBody(
    /**
     * The app name.
     */
    @Json(name = "app")
    val appName: String?,
    /**
     * The app version.
     */
    @Json(name = "app_version")
    val appVersion: String?,
    /**
     * The container ID.
     */
    @Json(name = "container_id")
    val containerId: String,
    /**
     * The group IDs.
     */
    @Json(name = "groups")
    val groups: List<String>?
) {
    // Always sent as an empty JSON object.
    @Json(name = "email_login")
    var emailLogin: JSONObject = JSONObject("{}")
        /**
         * The private setter keeps the initial empty object. Because this property sits outside
         * the constructor, equals(), hashCode() and copy() ignore it.
         */
        private set
}
