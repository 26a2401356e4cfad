/*
 * Converts RemoteConfig to and from a JSON object for Moshi. fromJson accepts fields in any order,
 * matches each name to an index in a fixed option list, and builds the object only after the JSON
 * object ends. toJson writes all five names in a fixed order and passes null values to the
 * nullable adapters. The four int fields share one nullable Int adapter, and version uses a
 * nullable String adapter.
 */
package com.wellaro.sdk.config.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RemoteConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteConfig>() {
  /**
   * Indexes 0–4 must match the when branches in fromJson; reordering this list would put values
   * into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dimmer", "wordCount",
      "restrictAnonymousUsersLevel", "inactiveUserThresholdInHours", "version")

  /**
   * javaObjectType asks for boxed Integer, so JSON null is accepted.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "dimmer")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "version")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("RemoteConfig").append(')') }

  /**
   * Absent fields stay null; if a name appears twice, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): RemoteConfig? {
    var dimmer: Int? = null
    var wordCount: Int? = null
    var restrictAnonymousUsersLevel: Int? = null
    var inactiveUserThresholdInHours: Int? = null
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> dimmer = nullableIntAdapter.fromJson(reader)
        1 -> wordCount = nullableIntAdapter.fromJson(reader)
        2 -> restrictAnonymousUsersLevel = nullableIntAdapter.fromJson(reader)
        3 -> inactiveUserThresholdInHours = nullableIntAdapter.fromJson(reader)
        4 -> version = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RemoteConfig(
        dimmer = dimmer,
        wordCount = wordCount,
        restrictAnonymousUsersLevel = restrictAnonymousUsersLevel,
        inactiveUserThresholdInHours = inactiveUserThresholdInHours,
        version = version
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteConfig?) {
    // A null top-level value is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dimmer")
    nullableIntAdapter.toJson(writer, value.dimmer)
    writer.name("wordCount")
    nullableIntAdapter.toJson(writer, value.wordCount)
    writer.name("restrictAnonymousUsersLevel")
    nullableIntAdapter.toJson(writer, value.restrictAnonymousUsersLevel)
    writer.name("inactiveUserThresholdInHours")
    nullableIntAdapter.toJson(writer, value.inactiveUserThresholdInHours)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value.version)
    writer.endObject()
  }
}
