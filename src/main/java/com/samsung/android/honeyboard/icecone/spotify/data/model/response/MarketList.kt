/*
 * Gson maps the response's "markets" JSON array onto a string list.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.model.response

import com.google.gson.annotations.SerializedName

data class MarketList(@SerializedName("markets")
                      var markets: List<String> = arrayListOf<String>())
