/*
 * Gson model of a start and end range, read from the short JSON keys s and e.
 */
package com.wellaro.sdk.core.icore.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Context(
  @Expose
  @SerializedName("s")
  var start: Int,
  @Expose
  @SerializedName("e")
  var end: Int
)
