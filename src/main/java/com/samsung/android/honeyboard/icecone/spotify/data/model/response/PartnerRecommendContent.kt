/*
 * Outer wrapper; Gson fills content from the "content" object, or leaves it null.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.response

import com.google.gson.annotations.SerializedName

data class PartnerRecommendContent(@SerializedName("content") var content: PartnerRecommendContentItem? = null)
