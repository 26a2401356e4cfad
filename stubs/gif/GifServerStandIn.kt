// Stand-in for the GIF server of the picker (which can't be had here): a loopback HTTP server over a
// folder of GIF files, answering GET /trending?limit=n with the first n of them by name as
// {"results": [{"id", "url"}]} and GET /media/<name> with that file's bytes; anything else gets 404.
package gif

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class GifServerStandIn(private val folder: File) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val endpoint: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val params = (exchange.requestURI.query ?: "").split("&").filter { "=" in it }.associate { it.substringBefore("=") to it.substringAfter("=") }
            val gifs = folder.listFiles { f -> f.isFile && f.name.endsWith(".gif") }.orEmpty().sortedBy { it.name }
            val media = gifs.firstOrNull { path == "/media/${it.name}" }
            val (code, body) = when {
                path == "/trending" -> 200 to trending(gifs.take(params["limit"]?.toIntOrNull() ?: gifs.size)).toByteArray()
                media != null -> 200 to media.readBytes()
                else -> 404 to ByteArray(0)
            }
            exchange.responseHeaders.add("Content-Type", if (media != null) "image/gif" else "application/json")
            exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    private fun trending(gifs: List<File>): String {
        val results = JSONArray()
        gifs.forEach { results.put(JSONObject().put("id", it.nameWithoutExtension).put("url", "$endpoint/media/${it.name}")) }
        return JSONObject().put("results", results).toString()
    }

    fun stop() = server.stop(0)
}
