// Stand-in for the writing-assistant SDK's checking server: a WebSocket server on 127.0.0.1 that
// keeps the text the client's submit_ot deltas build and answers with alerts computed from it (a
// repeated word, a word of a small misspelling list), then "finish"; EnvField's CAPI setting
// points at it.
package com.wellaro.sdk.standin

import com.wellaro.sdk.infra.const_.EnvField
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class CheckingServerStandIn {
    private class Finding(val begin: Int, val end: Int, val group: String, val pname: String, val replacement: String)

    private lateinit var serverSocket: ServerSocket
    private val connections = CopyOnWriteArrayList<Socket>()
    private val misspellings = mapOf("teh" to "the", "recieve" to "receive", "wich" to "which")

    /** Feedback messages as received, newest last. */
    val feedback = CopyOnWriteArrayList<JSONObject>()

    fun start(): CheckingServerStandIn {
        serverSocket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        System.setProperty(EnvField.CAPI_URL_SETTING, "ws://127.0.0.1:${serverSocket.localPort}/capi")
        Thread({
            while (!serverSocket.isClosed) {
                val socket = runCatching { serverSocket.accept() }.getOrNull() ?: break
                connections.add(socket)
                Thread({ runCatching { serve(socket) }; connections.remove(socket) }, "checking-standin").start()
            }
        }, "checking-standin-accept").start()
        return this
    }

    fun shutdown() {
        System.clearProperty(EnvField.CAPI_URL_SETTING)
        serverSocket.close()
        connections.forEach { runCatching { it.close() } }
    }

    /** Closes every open connection with [code], as the server does when it is overloaded. */
    fun closeAll(code: Int, reason: String) {
        connections.forEach { socket ->
            runCatching { sendFrame(socket.getOutputStream(), 0x8, byteArrayOf((code shr 8).toByte(), code.toByte()) + reason.toByteArray()) }
        }
    }

    private fun serve(socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val output = socket.getOutputStream()
        // Only the Sec-WebSocket-Key header is read from the handshake; the request line, Upgrade
        // and Sec-WebSocket-Version are not checked, whereas the WebSocket standard has a server
        // refuse a handshake that lacks them.
        val key = generateSequence { readLine(input) }.takeWhile { it.isNotEmpty() }.toList()
            .firstOrNull { it.startsWith("Sec-WebSocket-Key:", ignoreCase = true) }?.substringAfter(":")?.trim() ?: return
        val accept = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
        )
        output.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
        output.flush()

        val text = StringBuilder()
        val sent = mutableMapOf<String, Int>()
        val suppressed = mutableSetOf<String>()
        val dictionary = mutableSetOf<String>()
        var nextId = 1
        while (true) {
            // Each frame is handled alone: the FIN bit is not read and continuation frames (opcode
            // 0) match no branch, so a message split over several frames is not joined back
            // together as the WebSocket standard requires.
            val (opcode, payload) = readFrame(input) ?: return
            when (opcode) {
                0x8 -> { sendFrame(output, 0x8, payload); socket.close(); return }
                0x9 -> sendFrame(output, 0xA, payload)
                0x1 -> {
                    val message = JSONObject(String(payload))
                    when (message.optString("action")) {
                        "start" -> send(output, JSONObject().put("action", "start"))
                        "feedback" -> {
                            feedback.add(message)
                            if (message.optString("type") == "ADD_TO_DICTIONARY") dictionary.add(message.optString("text").trim().lowercase())
                            sent.entries.firstOrNull { it.value == message.optInt("alertId", -1) }?.let { suppressed.add(it.key) }
                        }
                        "submit_ot" -> {
                            val rev = message.getInt("rev")
                            val deltas = message.getJSONArray("deltas")
                            for (i in 0 until deltas.length()) apply(text, deltas.getJSONObject(i).getJSONArray("ops"))
                            send(output, JSONObject().put("action", "submit_ot").put("rev", rev))
                            val findings = check(text.toString()).filter { text.substring(it.begin, it.end).trim().lowercase() !in dictionary }
                                .associateBy { "${it.pname}:${it.begin}:${text.substring(it.begin, it.end)}" }
                                .filterKeys { it !in suppressed }
                            sent.keys.filter { it !in findings }.forEach { gone ->
                                send(output, JSONObject().put("action", "remove").put("id", sent.remove(gone)))
                            }
                            findings.forEach { (findingKey, finding) ->
                                if (findingKey !in sent) {
                                    val id = nextId++
                                    sent[findingKey] = id
                                    send(output, alert(id, rev, text.toString(), finding))
                                }
                            }
                            send(output, JSONObject().put("action", "finish").put("rev", rev))
                        }
                    }
                }
            }
        }
    }

    private fun apply(text: StringBuilder, ops: JSONArray) {
        var position = 0
        for (i in 0 until ops.length()) {
            val op = ops.getJSONObject(i)
            when {
                op.has("retain") -> position += op.getInt("retain")
                op.has("insert") -> op.getString("insert").let { text.insert(position, it); position += it.length }
                op.has("delete") -> text.delete(position, position + op.getInt("delete"))
            }
        }
    }

    private fun check(text: String): List<Finding> {
        val findings = mutableListOf<Finding>()
        Regex("\\b(\\w+)( \\1)\\b", RegexOption.IGNORE_CASE).findAll(text).forEach {
            val repeat = it.groups[2]!!.range
            findings.add(Finding(repeat.first, repeat.last + 1, "Grammar", "RepeatedWord", ""))
        }
        Regex("\\b\\w+\\b").findAll(text).forEach { word ->
            misspellings[word.value.lowercase()]?.let { findings.add(Finding(word.range.first, word.range.last + 1, "Spelling", "Misspelled", it)) }
        }
        return findings
    }

    private fun alert(id: Int, rev: Int, text: String, finding: Finding): JSONObject {
        val old = text.substring(finding.begin, finding.end)
        val ops = JSONArray().put(JSONObject().put("delete", old.length).put("attributes", JSONObject().put("type", "main")))
        if (finding.replacement.isNotEmpty()) ops.put(JSONObject().put("insert", finding.replacement).put("attributes", JSONObject().put("type", "main")))
        val span = JSONObject().put("s", finding.begin).put("e", finding.end)
        return JSONObject().put("action", "alert").put("id", id).put("rev", rev)
            .put("begin", finding.begin).put("end", finding.end)
            .put("highlightBegin", finding.begin).put("highlightEnd", finding.end)
            .put("text", old).put("highlightText", old).put("group", finding.group).put("pname", finding.pname)
            .put("replacements", JSONArray().put(finding.replacement))
            .put("transforms", JSONArray().put("<span class='gr_grammar_del'>$old</span>" +
                if (finding.replacement.isEmpty()) "" else "<span class='gr_grammar_ins'>${finding.replacement}</span>"))
            .put("transformJson", JSONObject().put("context", span)
                .put("highlights", JSONArray().put(JSONObject().put("s", 0).put("e", old.length)))   // relative to the context
                .put("alternatives", JSONArray().put(JSONObject().put("ops", ops))))
    }

    private fun readLine(input: DataInputStream): String {
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0 || c == '\n'.code) return line.toString().trimEnd('\r')
            line.append(c.toChar())
        }
    }

    private fun readFrame(input: DataInputStream): Pair<Int, ByteArray>? {
        val first = input.read().takeIf { it >= 0 } ?: return null
        val second = input.readUnsignedByte()
        var length = (second and 0x7F).toLong()
        if (length == 126L) length = input.readUnsignedShort().toLong() else if (length == 127L) length = input.readLong()
        // Client frames without a mask are accepted here, whereas the WebSocket standard has a
        // server close the connection when a client frame arrives unmasked.
        val mask = if (second and 0x80 != 0) ByteArray(4).also { input.readFully(it) } else null
        val payload = ByteArray(length.toInt()).also { input.readFully(it) }
        mask?.let { for (i in payload.indices) payload[i] = (payload[i].toInt() xor it[i % 4].toInt()).toByte() }
        return (first and 0x0F) to payload
    }

    private fun send(output: OutputStream, message: JSONObject) = sendFrame(output, 0x1, message.toString().toByteArray())

    @Synchronized
    private fun sendFrame(output: OutputStream, opcode: Int, payload: ByteArray) {
        output.write(0x80 or opcode)
        when {
            payload.size < 126 -> output.write(payload.size)
            payload.size < 65536 -> { output.write(126); output.write(payload.size shr 8); output.write(payload.size and 0xFF) }
            else -> { output.write(127); for (shift in 56 downTo 0 step 8) output.write(((payload.size.toLong() shr shift) and 0xFF).toInt()) }
        }
        output.write(payload)
        output.flush()
    }
}
