// Stand-in for the language pack server, which can't be had: serves the files of a folder
// ("<languageId>.zip") over HTTP on 127.0.0.1 at a free port. Its url goes into the preference
// "language_pack_server", which LanguageDownloadUseCase downloads from.
package com.samsung.android.honeyboard.server

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class LanguagePackServer(private val folder: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange ->
            val file = File(folder, File(exchange.requestURI.path).name)
            if (file.isFile) {
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { output -> file.inputStream().use { it.copyTo(output) } }
            } else {
                exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        server.start()
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}
