/*
 * Holds one track as parsed by Gson, tying its album, artists, external URLs, uri and name to the
 * JSON keys in the annotations.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject

import com.google.gson.annotations.SerializedName
import com.samsung.android.honeyboard.icecone.spotify.data.model.primitive.ExternalUrls

/**
 * Every field is nullable with a null default, so a missing key leaves that field null.
 */
data class TrackObject(
        @SerializedName("album")
        var album: AlbumObject? = null,
        @SerializedName("artists")
        var artists: List<ArtistObject>? = null,
        @SerializedName("external_urls")
        var external_urls: ExternalUrls? = null,
        @SerializedName("uri")
        var uri: String? = null,
        @SerializedName("name")
        var name: String? = null
)
