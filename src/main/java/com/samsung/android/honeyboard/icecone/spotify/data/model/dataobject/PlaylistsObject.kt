/*
 * Holds a Gson-parsed page of playlists; each field reads the JSON key named in its annotation,
 * and absent keys keep these defaults.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject

import com.google.gson.annotations.SerializedName

data class PlaylistsObject(
        @SerializedName("href")
        var href: String? = null,
        @SerializedName("items")
        var items: List<PlaylistObject>? = null,
        @SerializedName("limit")
        var limit: Int = 0,
        @SerializedName("total")
        var total: Int = 0
)
