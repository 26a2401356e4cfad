/*
 * Innermost record of the recommendation tree, reached through content.items[i].content.items[j].
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.response

import com.google.gson.annotations.SerializedName
import com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject.Owner
import com.samsung.android.honeyboard.icecone.spotify.data.model.primitive.ExternalUrls
import com.samsung.android.honeyboard.icecone.spotify.data.model.primitive.ItemImage

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson can use, and keys
 * missing from the JSON keep these defaults.
 */
data class PartnerRecommendContentItemContentItem(@SerializedName("external_urls") var external_urls: ExternalUrls? = null,
                                                  @SerializedName("images") var images: List<ItemImage> = arrayListOf<ItemImage>(),
                                                  @SerializedName("id") var id: String? = null,
                                                  @SerializedName("name") var name: String? = null,
                                                  @SerializedName("owner") var owner: Owner? = null,
                                                  @SerializedName("tracks") var tracks: Tracks? = null)
