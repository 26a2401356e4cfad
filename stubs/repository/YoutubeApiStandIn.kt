// Stand-in for the YouTube Data API v3 (which can't be had here): a loopback HTTP server answering
// GET /youtube/v3/search?q=… with the ids of its catalog's videos whose title contains the query,
// and GET /youtube/v3/videos?id=… with their snippet, statistics and duration; no key gives 403.
package repository

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class YoutubeApiStandIn(private val catalog: List<Video>) {
    class Video(val id: String, val title: String, val channelTitle: String, val viewCount: Long, val duration: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val endpoint: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/youtube/v3/") { exchange ->
            val params = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val (code, body) = when {
                params["key"].isNullOrEmpty() -> 403 to JSONObject().put("error", JSONObject().put("code", 403).put("message", "API key missing")).toJSONString()
                exchange.requestURI.path.endsWith("/search") -> 200 to search(params["q"] ?: "")
                exchange.requestURI.path.endsWith("/videos") -> 200 to videos((params["id"] ?: "").split(","))
                else -> 404 to JSONObject().put("error", JSONObject().put("code", 404).put("message", "Not found")).toJSONString()
            }
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun JSONObject.toJSONString() = toString()

    /**
     * Matches only a case-insensitive substring of the title and ignores maxResults, returning
     * every match, whereas the real search.list ranks results by relevance and returns five by
     * default.
     */
    private fun search(query: String): String {
        val items = JSONArray()
        catalog.filter { it.title.contains(query, true) }
            .forEach { items.put(JSONObject().put("id", JSONObject().put("kind", "youtube#video").put("videoId", it.id))) }
        return JSONObject().put("items", items).toString()
    }

    private fun videos(ids: List<String>): String {
        val items = JSONArray()
        // Ignores the part parameter, which the real API requires, and always sends snippet,
        // statistics and contentDetails.
        catalog.filter { it.id in ids }.forEach {
            items.put(JSONObject().put("id", it.id)
                .put("snippet", JSONObject().put("title", it.title).put("channelTitle", it.channelTitle)
                    .put("thumbnails", JSONObject().put("default", JSONObject().put("url", "https://i.ytimg.com/vi/${it.id}/default.jpg"))))
                .put("statistics", JSONObject().put("viewCount", it.viewCount.toString()))
                .put("contentDetails", JSONObject().put("duration", it.duration)))
        }
        return JSONObject().put("items", items).toString()
    }

    fun stop() = server.stop(0)
}
