package com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject

import com.google.gson.annotations.SerializedName
import com.samsung.android.honeyboard.icecone.spotify.data.model.primitive.ExternalUrls
import com.samsung.android.honeyboard.icecone.spotify.data.model.primitive.ItemImage

/**
 * Returns artist data.
 * @param external_urls ExternalUrls - the urls list object.
 * @param images List<ItemImage> - the images data
 * @param name String - the artist name.
 * @param uri String - the uri ID
 */
data class ArtistObject(
    @SerializedName("external_urls")
    var external_urls: ExternalUrls? = null,
    @SerializedName("images")
    var images: List<ItemImage>? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("uri")
    var uri: String? = null
)
