/*
 * Gson model bundling a context range, its highlight ranges and its alternatives.
 */
package com.wellaro.sdk.core.icore.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TransformJSON(
  @Expose
  @SerializedName("context")
  var context: Context,
  @Expose
  @SerializedName("highlights")
  var highlights: List<Highlights>,
  @Expose
  @SerializedName("alternatives")
  var alternatives: List<Alternatives>
) {
  /**
   * Shifts only the context range by delta, e.g. 10..15 shifted by 3 gives 13..18, and leaves the
   * highlights unchanged.
   */
  fun addDelta(delta: Int) {
    context.start += delta
    context.end += delta
  }
}
