package com.wellaro.sdk.core.icore.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One operation of an alert's alternative: exactly one of insert, retain and delete is set; the
 * attributes' type marks the "main" edit and the "important" (highlighted) parts.
 */
data class Ops(
  @Expose
  @SerializedName("insert")
  val insert: String? = null,
  @Expose
  @SerializedName("retain")
  val retain: Int? = null,
  @Expose
  @SerializedName("delete")
  val delete: Int? = null,
  @Expose
  @SerializedName("attributes")
  var attributes: Attributes? = null
) {
  fun hasAttributes(): Boolean = attributes != null

  object Factory {
    @JvmStatic
    @JvmOverloads
    fun retain(length: Int, type: String? = null) = Ops(retain = length, attributes = type?.let { Attributes(it) })

    @JvmStatic
    @JvmOverloads
    fun delete(length: Int, type: String? = null) = Ops(delete = length, attributes = type?.let { Attributes(it) })

    @JvmStatic
    @JvmOverloads
    fun insert(text: String, type: String? = null) = Ops(insert = text, attributes = type?.let { Attributes(it) })
  }
}
