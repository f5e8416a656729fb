// Stand-in for the IP camera (a device these machines lack): HTTP API + SSH with a tiny
// command interpreter over a folder that stands for the camera's file system.
// It never runs a received command on this machine.
package com.example.configuradorcameras.stubs

import com.example.configuradorcameras.BuildConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.password.UserAuthPasswordFactory
import org.apache.sshd.server.command.AbstractCommandSupport
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import java.io.File
import java.io.OutputStream
import java.net.InetSocketAddress
import java.util.Base64
import java.util.Collections
import java.util.concurrent.Executors

class CameraStandIn(val root: File, httpPort: Int, sshPort: Int = 22, host: String = "127.0.0.1") {
    val commands: MutableList<String> = Collections.synchronizedList(mutableListOf())
    @Volatile var cameraDateTime: String? = null
    @Volatile var rebooted = false
    @Volatile var sysupgradeArgs: String? = null

    private val httpAt = InetSocketAddress(host, httpPort)
    private val http = HttpServer.create()
    private val pool = Executors.newCachedThreadPool()
    private val ssh = SshServer.setUpDefaultServer().also { it.host = host; it.port = sshPort }
    private val config get() = File(root, "etc/majestic.json")
    private val auth = "Basic " + Base64.getEncoder().encodeToString("${BuildConfig.CAMERA_USER}:${BuildConfig.CAMERA_PASSWORD}".toByteArray())

    fun start(): CameraStandIn {
        if (!config.isFile) config.apply { parentFile.mkdirs() }.writeText(
            """{"image":{"mirror":false,"flip":false},"isp":{"antiFlicker":"50Hz"},"system":{"webPort":80}}""")
        http.bind(httpAt, 0)
        http.executor = pool
        http.createContext("/") { ex -> ex.use { serve(it) } }
        http.start()
        val key = File.createTempFile("camera-hostkey", ".ser").apply { delete(); deleteOnExit() }
        ssh.keyPairProvider = SimpleGeneratorHostKeyProvider(key.toPath())
        ssh.userAuthFactories = listOf(UserAuthPasswordFactory.INSTANCE)
        ssh.setPasswordAuthenticator { user, pass, _ -> user == BuildConfig.CAMERA_USER && pass == BuildConfig.CAMERA_PASSWORD }
        ssh.setCommandFactory { _, line -> Exec(line) } // exec only: no shell
        ssh.start()
        return this
    }

    fun stop() { ssh.stop(true); http.stop(0); pool.shutdownNow() }

    private fun serve(ex: HttpExchange) {
        fun reply(code: Int, type: String, body: ByteArray) {
            ex.responseHeaders["Content-Type"] = type
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        if (ex.requestHeaders.getFirst("Authorization") != auth) {
            ex.responseHeaders["WWW-Authenticate"] = "Basic realm=\"camera\""
            return reply(401, "text/plain", "Unauthorized".toByteArray())
        }
        fun bytes(f: File) = if (f.isFile) f.readBytes() else null
        val path = ex.requestURI.path
        val json = "application/json"
        val (type, body) = when {
            path == "/api/v1/config.json" -> json to bytes(config)
            path == "/api/v1/config.schema.json" -> json to (bytes(File(root, "www/config.schema.json")) ?: "{}".toByteArray())
            path.startsWith("/image.jpg") -> "image/jpeg" to bytes(File(root, "image.jpg")) // app appends a timestamp
            else -> "application/octet-stream" to runCatching { bytes(map(path)) }.getOrNull()
        }
        if (body == null) reply(404, "text/plain", "Not found".toByteArray()) else reply(200, type, body)
    }

    /** Camera path ("/etc/x") -> file under [root]; never leaves [root]. */
    private fun map(p: String): File {
        val top = root.canonicalFile
        return File(top, p.trimStart('/')).canonicalFile.also { require(it.startsWith(top)) { "$p: outside the camera" } }
    }

    /** One SSH exec request, interpreted here over [root] only. */
    private inner class Exec(line: String) : AbstractCommandSupport(line, null) {
        override fun run() {
            commands += command
            val status = try { runLine(command) } catch (e: Exception) { fail("sh: ${e.message}") }
            outputStream.flush(); errorStream.flush(); onExit(status)
        }

        fun say(o: OutputStream, s: String) = o.write(s.toByteArray())
        fun fail(msg: String, status: Int = 1) = status.also { say(errorStream, msg + "\n") }

        /** Like sh: `a && b` runs b only if a exited 0, `a || b` only if not; status of the last one run. */
        fun runLine(line: String): Int {
            var status = 0; var op = ";"; val cmd = mutableListOf<Pair<String, Boolean>>()
            for (t in tokens(line) + (";" to true)) {
                if (!t.second || t.first == ">") { cmd += t; continue }
                if (cmd.isNotEmpty() && !(op == "&&" && status != 0 || op == "||" && status == 0)) status = exec(cmd)
                cmd.clear(); op = t.first
            }
            return status
        }

        /** One command; `> path` sends its stdout to that file under [root]. */
        fun exec(cmd: List<Pair<String, Boolean>>): Int {
            val gt = cmd.indexOfFirst { it.second }
            val words = (if (gt < 0) cmd else cmd.take(gt)).map { it.first }
            val out = if (gt < 0) outputStream else map(cmd.getOrNull(gt + 1)?.first ?: "").apply { parentFile.mkdirs() }.outputStream()
            try { return if (words.isEmpty()) 0 else builtin(words[0], words.drop(1), out) } finally { if (out !== outputStream) out.close() }
        }

        fun builtin(name: String, args: List<String>, out: OutputStream): Int {
            val paths = args.filterNot { it.startsWith("-") }
            when (name) {
                "cat" -> return if (paths.isEmpty()) 0.also { inputStream.copyTo(out) } else paths.maxOf { p ->
                    val f = map(p)
                    if (f.isFile) 0.also { f.inputStream().use { it.copyTo(out) } } else fail("cat: can't open '$p': No such file or directory")
                }
                "printf" -> say(out, if (args.firstOrNull() == "%s") args.getOrElse(1) { "" } else args.firstOrNull() ?: "")
                "cli" -> cli(args, out)
                "killall", "hwclock", "true" -> {}
                "rm" -> paths.forEach { map(it).delete() }
                "date" -> if (args.firstOrNull() == "-s") args.drop(1).joinToString(" ").let { v -> cameraDateTime = cameraDateTime?.let { "$it $v" } ?: v }
                "reboot" -> rebooted = true
                "sysupgrade" -> { sysupgradeArgs = args.joinToString(" "); say(out, "sysupgrade $sysupgradeArgs\n") }
                "ls" -> {
                    val p = paths.firstOrNull() ?: "/"
                    val d = map(p)
                    if (!d.exists()) return fail("ls: $p: No such file or directory")
                    (d.listFiles() ?: arrayOf(d)).map { it.name + if (it.isDirectory) "/" else "" }.sorted().forEach { say(out, "$it\n") }
                }
                else -> return fail("sh: $name: not found", 127)
            }
            return 0
        }

        /** `cli -s .a.b VALUE` sets a key of majestic.json, `cli -g .a.b` prints it. */
        fun cli(args: List<String>, out: OutputStream) = synchronized(this@CameraStandIn) {
            val key = args.getOrElse(1) { "" }.trim('.').split('.')
            val cfg = JsonParser.parseString(config.readText()).asJsonObject
            var node = cfg
            for (k in key.dropLast(1)) node = node.get(k) as? JsonObject ?: JsonObject().also { node.add(k, it) }
            if (args.firstOrNull() == "-s") {
                val v = args.drop(2).joinToString(" ").trim('"', '\'')
                node.add(key.last(), v.toBooleanStrictOrNull()?.let(::JsonPrimitive) ?: v.toLongOrNull()?.let(::JsonPrimitive) ?: JsonPrimitive(v))
                config.writeText(cfg.toString())
            } else node.get(key.last())?.let { say(out, "${if (it.isJsonPrimitive) it.asString else it}\n") }
        }
    }
}

/** sh-style words (quotes honoured); unquoted `;` `&&` `||` `>` are operators (second = true). */
private fun tokens(s: String): List<Pair<String, Boolean>> {
    val toks = mutableListOf<Pair<String, Boolean>>(); val sb = StringBuilder(); var word = false; var i = 0
    fun end() { if (word) toks += sb.toString() to false; sb.clear(); word = false }
    while (i < s.length) {
        val c = s[i]; val two = s.substring(i, minOf(i + 2, s.length))
        when {
            c.isWhitespace() -> end()
            c == ';' || c == '>' -> { end(); toks += "$c" to true }
            two == "&&" || two == "||" -> { end(); toks += two to true; i++ }
            c == '\'' -> { val j = s.indexOf('\'', i + 1).let { if (it < 0) s.length else it }; sb.append(s, i + 1, j); word = true; i = j }
            c == '"' -> { // inside "...", a backslash escapes \ $ ` "
                word = true
                while (++i < s.length && s[i] != '"') { if (s[i] == '\\' && i + 1 < s.length && s[i + 1] in "\\$`\"") i++; sb.append(s[i]) }
            }
            c == '\\' && i + 1 < s.length -> { sb.append(s[++i]); word = true }
            else -> { sb.append(c); word = true }
        }
        i++
    }
    end(); return toks
}

/** args: rootDir httpPort [sshPort]; prints the ports and keeps running. */
fun main(args: Array<String>) {
    val cam = CameraStandIn(File(args[0]), args[1].toInt(), args.getOrNull(2)?.toInt() ?: 22).start()
    Runtime.getRuntime().addShutdownHook(Thread { cam.stop() })
    println("CameraStandIn: root=${args[0]} http=${args[1]} ssh=${args.getOrNull(2) ?: 22}")
    Thread.sleep(Long.MAX_VALUE)
}
