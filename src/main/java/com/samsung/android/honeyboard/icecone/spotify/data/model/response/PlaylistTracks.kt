/*
 * Page of playlist entries: href comes from the JSON, and items are parsed into
 * PlaylistTrackObject wrappers.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.response

import com.google.gson.annotations.SerializedName

data class PlaylistTracks(@SerializedName("href") var href: String? = null,
                          @SerializedName("items") var items: List<PlaylistTrackObject> = arrayListOf<PlaylistTrackObject>())
