// Stand-in for the Spotify Web API search (which can't be had here): a loopback HTTP server
// answering GET /v1/search?q=…&type=track with the tracks of its catalog whose name or artist
// contains the query, in the Web API's JSON; a request without a bearer token gets 401.
package com.samsung.android.honeyboard.icecone.spotify.data.repository

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class SpotifyApiStandIn(private val catalog: List<Pair<String, String>>) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val endpoint: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/v1/search") { exchange ->
            val params = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val token = (exchange.requestHeaders.getFirst("Authorization") ?: "").removePrefix("Bearer").trim()
            val (code, body) = if (token.isEmpty()) 401 to JSONObject().put("error", JSONObject().put("status", 401)).toString()
            else 200 to search(params["q"] ?: "", params["offset"]?.toIntOrNull() ?: 0)
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun search(query: String, offset: Int): String {
        val items = JSONArray()
        catalog.filter { (name, artist) -> name.contains(query, true) || artist.contains(query, true) }.drop(offset).forEach { (name, artist) ->
            val id = name.lowercase().replace(Regex("[^a-z0-9]"), "")
            items.put(JSONObject().put("name", name).put("uri", "spotify:track:$id")
                .put("external_urls", JSONObject().put("spotify", "https://open.spotify.com/track/$id"))
                .put("artists", JSONArray().put(JSONObject().put("name", artist))))
        }
        return JSONObject().put("tracks", JSONObject().put("items", items)).toString()
    }

    fun stop() = server.stop(0)
}
