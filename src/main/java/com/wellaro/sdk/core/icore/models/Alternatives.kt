/*
 * Gson model holding the list of ops read from the JSON ops key.
 */
package com.wellaro.sdk.core.icore.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Alternatives(
  @Expose
  @SerializedName("ops")
  var ops: List<Ops>
)
