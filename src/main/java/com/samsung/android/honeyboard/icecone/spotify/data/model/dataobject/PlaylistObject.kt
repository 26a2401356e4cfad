package com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject

import com.google.gson.annotations.SerializedName
import com.samsung.android.honeyboard.icecone.spotify.data.model.primitive.ExternalUrls
import com.samsung.android.honeyboard.icecone.spotify.data.model.primitive.ItemImage

/**
 * Returns playlist data.
 * @param external_urls ExternalUrls - the urls list object.
 * @param href String - the playlist link.
 * @param id String - the playlist id.
 * @param images List<ItemImage>.
 * @param name String - the playlist name.
 * @param owner Owner - the owner data object.
 * @param uri String - the uri.
 */
data class PlaylistObject(
    @SerializedName("external_urls")
    var external_urls: ExternalUrls? = null,
    @SerializedName("href")
    var href: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("images")
    var images: List<ItemImage>? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("owner")
    var owner: Owner? = null,
    @SerializedName("uri")
    var uri: String? = null
)
