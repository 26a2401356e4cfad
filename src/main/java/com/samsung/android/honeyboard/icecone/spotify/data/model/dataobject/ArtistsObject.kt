package com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject

import com.google.gson.annotations.SerializedName

/**
 * Artists object.
 * @param items List<ArtistObject> - the artist object.
 */
data class ArtistsObject(
    @SerializedName("items")
    var items: List<ArtistObject> = ArrayList()
)
