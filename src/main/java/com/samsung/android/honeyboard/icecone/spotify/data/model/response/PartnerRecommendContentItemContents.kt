/*
 * Inner list of recommendation records, with the same items and limit shape as the outer level;
 * limit falls back to 0 when missing.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.response

import com.google.gson.annotations.SerializedName

data class PartnerRecommendContentItemContents(@SerializedName("items") var items: List<PartnerRecommendContentItemContentItem> = arrayListOf<PartnerRecommendContentItemContentItem>(),
                                               @SerializedName("limit") var limit: Int = 0)
