/*
 * Gson model with the same s and e range shape as Context, used for each highlighted span.
 */
package com.wellaro.sdk.core.icore.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Highlights(
  @Expose
  @SerializedName("s")
  var start: Int,
  @Expose
  @SerializedName("e")
  var end: Int
)
