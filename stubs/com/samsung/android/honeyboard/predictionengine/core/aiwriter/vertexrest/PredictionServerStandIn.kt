// Stand-in for the Vertex AI text prediction server (which can't be had here): a loopback HTTP
// server answering POST {"instances":[{"prompt":…}],"parameters":{…}} with one prediction whose
// content is the prompt's "Text:" line tagged with what the prompt asks for.
package com.samsung.android.honeyboard.predictionengine.core.aiwriter.vertexrest

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Echoes the first instance's Text: line behind a tag taken from the prompt, where Vertex AI
 * generates text with a model for every instance; parameters are ignored, and safety attributes
 * and citations come empty.
 */
class PredictionServerStandIn {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val endpoint: String get() = "http://127.0.0.1:${server.address.port}/v1/models/text:predict"

    init {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val auth = exchange.requestHeaders.getFirst("Authorization") ?: ""
            val (code, answer) = if (exchange.requestMethod != "POST" || auth.removePrefix("Bearer").isBlank()) {
                401 to JSONObject().put("error", JSONObject().put("message", "Unauthorized")).toString()
            } else {
                200 to predict(JSONObject(body).getJSONArray("instances").getJSONObject(0).getString("prompt"))
            }
            val bytes = answer.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun predict(prompt: String): String {
        val lines = prompt.lines()
        val text = lines.firstOrNull { it.startsWith("Text: ") }?.removePrefix("Text: ") ?: ""
        val instruction = lines.first()
        val tag = Regex("Translate the text into (.+)\\.").find(instruction)?.groupValues?.get(1) ?: instruction
        val prediction = JSONObject().put("content", "[$tag] $text")
            .put("safetyAttributes", JSONObject())
            .put("citationMetadata", JSONObject().put("citations", JSONArray()))
        return JSONObject().put("predictions", JSONArray().put(prediction)).toString()
    }

    fun stop() = server.stop(0)
}
