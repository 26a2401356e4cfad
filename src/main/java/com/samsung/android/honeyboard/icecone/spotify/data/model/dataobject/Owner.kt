package com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject

import com.google.gson.annotations.SerializedName

/**
 * Returns owner data.
 * @param display_name String - the owner name.
 */
data class Owner(
    @SerializedName("display_name")
    var display_name: String? = null
)
