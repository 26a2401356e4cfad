/*
 * Gson-mapped summary holding an href string and a total count that defaults to 0.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.response

import com.google.gson.annotations.SerializedName

data class Tracks(
        @SerializedName("href")
        var href: String? = null,
        @SerializedName("total")
        var total: Int = 0
)
