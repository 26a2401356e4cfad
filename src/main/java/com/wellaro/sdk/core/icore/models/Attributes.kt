/*
 * Gson model carrying a single type string from the JSON type key.
 */
package com.wellaro.sdk.core.icore.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Attributes(
  @Expose
  @SerializedName("type")
  val type: String
)
