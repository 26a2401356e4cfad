/*
 * Wraps one playlist entry; Gson puts the "track" object into track, or leaves it null if absent.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.response

import com.google.gson.annotations.SerializedName
import com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject.TrackObject

data class PlaylistTrackObject(@SerializedName("track") var track: TrackObject? = null)
