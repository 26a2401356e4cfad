/*
 * Builds a revision number and an optional scores object from a JSON reply, and only fromJSON
 * creates instances.
 */
package com.wellaro.sdk.core.icore

import org.json.JSONException
import org.json.JSONObject

class Finish private constructor() {

  @JvmField
  var rev: Int = 0
  var scores: JSONObject? = null

  companion object {
    @JvmStatic
    @Throws(JSONException::class)
    fun fromJSON(json: JSONObject): Finish {
      val finish = Finish()
      // Throws JSONException when rev is absent or not numeric.
      finish.rev = json.getInt("rev")
      finish.scores = json.optJSONObject("scores")
      return finish
    }
  }

}
