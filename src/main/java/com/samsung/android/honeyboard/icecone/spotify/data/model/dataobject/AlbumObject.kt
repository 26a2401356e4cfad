package com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject

import com.google.gson.annotations.SerializedName
import com.samsung.android.honeyboard.icecone.spotify.data.model.primitive.ExternalUrls
import com.samsung.android.honeyboard.icecone.spotify.data.model.primitive.ItemImage

/**
 * Returns albums data.
 * @param artists List<ArtistObject> - the artists list object.
 * @param external_urls ExternalUrls - the urls list object.
 * @param images List<ItemImage> - the images list object.
 * @param name String - the album name.
 */
data class AlbumObject(
    @SerializedName("artists")
    var artists: List<ArtistObject>? = null,
    @SerializedName("external_urls")
    var external_urls: ExternalUrls? = null,
    @SerializedName("images")
    var images: List<ItemImage>? = null,
    @SerializedName("name")
    var name: String? = null
)
