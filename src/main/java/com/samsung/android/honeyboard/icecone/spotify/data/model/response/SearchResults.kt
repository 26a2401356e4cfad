/*
 * Gson-mapped holder for one search response, with up to four result groups read from the albums,
 * artists, tracks and playlists keys.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.response

import com.google.gson.annotations.SerializedName
import com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject.AlbumsObject
import com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject.ArtistsObject
import com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject.PlaylistsObject
import com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject.TracksObject

/**
 * Each group stays null when its JSON key is missing, so callers must null-check a group before
 * reading its results.
 */
data class SearchResults(
        @SerializedName("albums")
        var albums: AlbumsObject? = null,

        @SerializedName("artists")
        var artists: ArtistsObject? = null,

        @SerializedName("tracks")
        var tracks: TracksObject? = null,

        @SerializedName("playlists")
        var playlists: PlaylistsObject? = null
)
