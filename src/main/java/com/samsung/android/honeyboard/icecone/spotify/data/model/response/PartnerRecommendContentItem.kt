/*
 * Second nesting level: it holds the list of item wrappers plus the JSON "limit" value.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.response

import com.google.gson.annotations.SerializedName

data class PartnerRecommendContentItem(@SerializedName("items") var items: List<PartnerRecommendContentItemContent> = arrayListOf<PartnerRecommendContentItemContent>(),
                                       @SerializedName("limit") var limit: Int = 0)
