// Stand-in for the language pack server, which can't be had: serves the files of a folder
// ("<languageId>.zip") over HTTP on 127.0.0.1 at a free port; a HEAD request gets the size only.
// Its url goes into the preference "language_pack_server", which LanguageDownloadUseCase downloads
// from, or into SCSPackageDownloadManager.packBaseUrl for the offline voice packs.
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
            if (file.isFile && exchange.requestMethod == "HEAD") {
                // the size alone; the HTTP server leaves out the length of a HEAD answer unless set
                exchange.responseHeaders.set("Content-Length", file.length().toString())
                exchange.sendResponseHeaders(200, -1)
            } else if (file.isFile) {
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
