/*
 * Searches Spotify tracks in one blocking HTTP call. Host and bearer token are read from default
 * preferences on each call, error statuses become a SpotifyException, and a successful body is
 * parsed by Gson into the track items.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.repository

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.samsung.android.honeyboard.icecone.spotify.data.model.dataobject.TrackObject
import com.samsung.android.honeyboard.icecone.spotify.data.model.response.SearchResults
import errors.SpotifyException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** Finds tracks through the Spotify Web API search. */
class SpotifyRepository(private val context: Context) {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(context)

    fun searchTracks(query: String, offset: Int = 0): List<TrackObject> {
        // With no stored endpoint, query "abc" and offset 20 give path v1/search with q=abc,
        // type=track and offset=20 on the default host; an endpoint that is not an http or https
        // URL makes toHttpUrl throw.
        val url = (prefs.getString(KEY_ENDPOINT, null) ?: "https://api.spotify.com").toHttpUrl().newBuilder()
            .addPathSegments("v1/search")
            .addQueryParameter("q", query)
            .addQueryParameter("type", "track")
            .addQueryParameter("offset", offset.toString())
            .build()
        val request = Request.Builder().url(url)
            .addHeader("Authorization", "Bearer ${prefs.getString(KEY_ACCESS_TOKEN, "")}")
            .build()
        // execute() blocks the calling thread; use closes the response on every path, the throws
        // included.
        OkHttpClient().newCall(request).execute().use { response ->
            when (response.code) {
                // Checked before isSuccessful so that these two codes get their own messages.
                401 -> throw SpotifyException("Login Required")
                403 -> throw SpotifyException("Premium Account Required")
            }
            if (!response.isSuccessful) throw SpotifyException("Connection Failed")
            // A body without a tracks object yields an empty list.
            return Gson().fromJson(response.body?.string(), SearchResults::class.java).tracks?.items ?: emptyList()
        }
    }

    companion object {
        /** The setting that points the repository at another Web API host. */
        const val KEY_ENDPOINT = "spotify_api_endpoint"
        const val KEY_ACCESS_TOKEN = "spotify_access_token"
    }
}
