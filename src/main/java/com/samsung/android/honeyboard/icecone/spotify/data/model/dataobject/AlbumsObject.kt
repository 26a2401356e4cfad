package com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject

import com.google.gson.annotations.SerializedName

/**
 * Returns albums data.
 * @param items List<AlbumObject> - the albums list object.
 */
data class AlbumsObject(
    @SerializedName("items")
    var items: List<AlbumObject> = ArrayList()
)
