/*
 * Decodes a JSON object whose groups key holds a non-null list of strings.
 */
package com.wellaro.sdk.auth.model.pojo

import com.squareup.moshi.Json

internal data class DapiGroupsPojo(
    @field:Json(name = "groups") val groups: List<String>,
)
