/*
 * Describes one image by url, height and width as Gson reads them; missing sizes stay 0.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.primitive

import com.google.gson.annotations.SerializedName

data class ItemImage(
        @SerializedName("height")
        var height: Int = 0,
        @SerializedName("url")
        var url: String? = null,
        @SerializedName("width")
        var width: Int = 0
)
