// Stand-in for Pushover's messages API (an outside service these machines cannot reach).
// Serves POST /1/messages.json with form-urlencoded or multipart/form-data bodies and
// answers like the real service: 200 {"status":1,...} or 400 {"status":0,"errors":[...],...}.
package com.example.configuradorcameras.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID

class PushoverStandIn(private val port: Int, private val host: String = "127.0.0.1") {
    private var server: HttpServer? = null
    private val gson = Gson()

    /** Fields of every message received on /1/messages.json, accepted or rejected. */
    val received: MutableList<Map<String, String>> = Collections.synchronizedList(mutableListOf())

    /** When > 0, the next request gets HTTP 500 and this is decremented. */
    @Volatile
    var failNext: Int = 0

    /** Called with each received message's fields (used by main to print them). */
    var onMessage: ((Map<String, String>) -> Unit)? = null

    fun start(): PushoverStandIn {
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
        val body = ex.requestBody.readBytes()
        if (ex.requestURI.path != "/1/messages.json" || ex.requestMethod != "POST") {
            reply(ex, 404, mapOf("status" to 0, "errors" to listOf("not found"), "request" to newId()))
            return
        }
        synchronized(this) {
            if (failNext > 0) {
                failNext--
                reply(ex, 500, mapOf("status" to 0, "errors" to listOf("simulated server failure"), "request" to newId()))
                return
            }
        }
        val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val fields = if (contentType.startsWith("multipart/form-data", ignoreCase = true)) {
            parseMultipart(body, boundaryOf(contentType))
        } else {
            parseForm(String(body, Charsets.UTF_8))
        }
        received.add(fields)
        onMessage?.invoke(fields)

        val errors = mutableListOf<String>()
        // Token and user are only checked for being non-empty here. The real Pushover service also
        // answers 400 for an application token or user key it does not know.
        if (fields["token"].isNullOrEmpty()) errors.add("token is invalid")
        if (fields["user"].isNullOrEmpty()) errors.add("user identifier is not a valid user, group, or subscribed user key")
        if (fields["message"].isNullOrEmpty()) errors.add("message cannot be blank")
        if (errors.isEmpty()) {
            reply(ex, 200, mapOf("status" to 1, "request" to newId()))
        } else {
            reply(ex, 400, mapOf("status" to 0, "errors" to errors, "request" to newId()))
        }
    }

    private fun reply(ex: HttpExchange, code: Int, json: Map<String, Any>) {
        val bytes = gson.toJson(json).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun newId() = UUID.randomUUID().toString()

    private fun parseForm(text: String): Map<String, String> {
        val out = linkedMapOf<String, String>()
        for (pair in text.split('&')) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            val key = if (i < 0) pair else pair.substring(0, i)
            val value = if (i < 0) "" else pair.substring(i + 1)
            out[URLDecoder.decode(key, "UTF-8")] = URLDecoder.decode(value, "UTF-8")
        }
        return out
    }

    private fun boundaryOf(contentType: String): String =
        contentType.split(';').map { it.trim() }
            .firstOrNull { it.startsWith("boundary=", ignoreCase = true) }
            ?.substringAfter('=')?.trim('"') ?: ""

    /** Splits a multipart body on its boundary; file parts become "<filename> (<N> bytes)". */
    private fun parseMultipart(body: ByteArray, boundary: String): Map<String, String> {
        val out = linkedMapOf<String, String>()
        if (boundary.isEmpty()) return out
        val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val headerEnd = "\r\n\r\n".toByteArray(Charsets.ISO_8859_1)
        var pos = indexOf(body, delimiter, 0)
        while (pos >= 0) {
            var start = pos + delimiter.size
            // "--" right after the delimiter marks the end of the body
            if (start + 1 < body.size && body[start] == '-'.code.toByte() && body[start + 1] == '-'.code.toByte()) break
            start += 2 // skip CRLF after the delimiter
            val next = indexOf(body, delimiter, start)
            if (next < 0) break
            val split = indexOf(body, headerEnd, start)
            if (split < 0 || split > next) { pos = next; continue }
            val headers = String(body, start, split - start, Charsets.UTF_8)
            val dataStart = split + headerEnd.size
            val dataEnd = maxOf(dataStart, next - 2) // drop the CRLF before the next delimiter
            val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) } ?: ""
            val name = paramOf(disposition, "name")
            val filename = paramOf(disposition, "filename")
            if (name != null) {
                out[name] = if (filename != null) "$filename (${dataEnd - dataStart} bytes)"
                else String(body, dataStart, dataEnd - dataStart, Charsets.UTF_8)
            }
            pos = next
        }
        return out
    }

    private fun paramOf(header: String, key: String): String? =
        header.split(';').map { it.trim() }
            .firstOrNull { it.startsWith("$key=", ignoreCase = true) }
            ?.substringAfter('=')?.trim('"')

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        var i = from
        while (i <= data.size - pattern.size) {
            var j = 0
            while (j < pattern.size && data[i + j] == pattern[j]) j++
            if (j == pattern.size) return i
            i++
        }
        return -1
    }
}

/** Runs the stand-in until killed. Args: port (default 8090), optional host (default 127.0.0.1). */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8090
    val stub = PushoverStandIn(port, args.getOrElse(1) { "127.0.0.1" })
    stub.onMessage = { println("received: $it") }
    stub.start()
    println("Pushover stand-in listening on port $port")
    Thread.currentThread().join()
}
