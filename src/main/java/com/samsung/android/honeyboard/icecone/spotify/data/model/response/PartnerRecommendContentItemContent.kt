/*
 * Per-item wrapper whose content holds another items and limit pair, or null when absent.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.response

import com.google.gson.annotations.SerializedName

data class PartnerRecommendContentItemContent(@SerializedName("content") var content: PartnerRecommendContentItemContents? = null)
