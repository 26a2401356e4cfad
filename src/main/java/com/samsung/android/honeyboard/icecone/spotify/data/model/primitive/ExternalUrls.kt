/*
 * Carries a track's external link, which Gson reads from the spotify key.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.primitive

import com.google.gson.annotations.SerializedName

data class ExternalUrls(
        @SerializedName("spotify")
        var spotify: String? = null
)
