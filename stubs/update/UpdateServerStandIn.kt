// Stand-in for the app-update server: serves the manifest JSON and the APK file from a folder.
// GET /<name> returns dir/<name>, or 404 when there is no such file.
package com.example.configuradorcameras.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections

class UpdateServerStandIn(val dir: File, private val port: Int, private val host: String = "127.0.0.1") {
    private var server: HttpServer? = null

    /** Paths of every request received, in order. */
    var requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    fun start(): UpdateServerStandIn {
        val s = HttpServer.create(InetSocketAddress(host, port), 0)
        s.createContext("/") { ex -> ex.use { handle(it) } }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        requests.add(path)
        val name = path.removePrefix("/")
        val file = File(dir, name)
        val insideDir = file.canonicalFile.parentFile == dir.canonicalFile
        if (ex.requestMethod != "GET" || name.isEmpty() || !insideDir || !file.isFile) {
            val msg = "not found".toByteArray()
            ex.sendResponseHeaders(404, msg.size.toLong())
            ex.responseBody.write(msg)
            return
        }
        val bytes = file.readBytes()
        ex.responseHeaders.set("Content-Type", contentTypeOf(name))
        ex.sendResponseHeaders(200, bytes.size.toLong()) // sets Content-Length
        ex.responseBody.write(bytes)
    }

    private fun contentTypeOf(name: String): String = when {
        name.endsWith(".json") -> "application/json"
        name.endsWith(".apk") -> "application/vnd.android.package-archive"
        else -> "application/octet-stream"
    }
}

/** Serves a folder until killed. Args: dir (default "."), port (default 8091), optional host (default 127.0.0.1). */
fun main(args: Array<String>) {
    val dir = File(args.getOrElse(0) { "." })
    val port = args.getOrNull(1)?.toInt() ?: 8091
    val server = UpdateServerStandIn(dir, port, args.getOrElse(2) { "127.0.0.1" }).start()
    println("Update server stand-in serving ${dir.absolutePath} on port $port")
    Thread.currentThread().join()
}
