/*
 * Gson fills the track list from the JSON items key; if absent, it stays null.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject

import com.google.gson.annotations.SerializedName

data class TracksObject(
        @SerializedName("items")
        var items: List<TrackObject>? = null
)
