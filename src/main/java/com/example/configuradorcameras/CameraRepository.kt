/*
 * Talks to one camera over HTTP and SSH: snapshots, the JSON config and its schema come over
 * OkHttp with basic auth built from build-config constants, while file reads, file writes and
 * shell commands go through one lazily created SSH client shared by all callers. The endpoint
 * lives in volatile fields (base URL, bare host, port). updateBaseUrlFromIp replaces these fields
 * together and closes the SSH client, so the next SSH call connects to the new host. Results come
 * back as Result values, and the SSH methods shown here run their work through
 * withConnectedExecutor, which connects, with one retry, before running their block.
 * collectSnapshot combines the HTTP config with files read over SSH, and the top-level helpers
 * walk Gson trees and parse lenient JSON.
 */
package com.example.configuradorcameras

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.StringReader
import java.net.InetSocketAddress
import java.net.ProtocolException
import java.net.Socket
import java.net.URI
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * The initial endpoint may be a bare host, a host:port pair or a full URL. The default factory
 * builds an SshCommandExecutor for whatever host is current when ensureExecutor first needs a
 * client.
 */
class CameraRepository(
    initialBaseUrl: String,
    val gson: Gson = Gson(),
    private val httpClient: OkHttpClient = defaultClient(),
    private val sshClientFactory: SshClientFactory = SshClientFactory { ip ->
        SshCommandExecutor(host = ip)
    }
) {

    // Every path that sets this value leaves a trailing '/', because both normalizeBaseUrl and
    // parseEndpoint append one; buildUrl and buildRecordingStreamUrl rely on that. It is volatile
    // because IO-dispatcher threads read it without a lock.
    @Volatile
    private var baseUrl: String = normalizeBaseUrl(initialBaseUrl)
    @Volatile
    internal var host: String = extractHost(baseUrl)
    // Holds the explicit port, or 80 or 443 chosen from the scheme when there is none.
    @Volatile
    internal var httpPort: Int = extractPort(baseUrl)
    // Stays null until the first SSH call; it is replaced only under executorLock but read without
    // it on ensureExecutor's fast path.
    @Volatile
    private var sshExecutor: SshClient? = null
    private val executorLock = Any()

    fun updateBaseUrlFromIp(ip: String) {
        val (normalized, hostOnly, port) = parseEndpoint(ip)
        baseUrl = normalized
        host = hostOnly
        httpPort = port
        // Closing and clearing under the same lock that ensureExecutor creates with means the next
        // SSH call builds a client for the new host.
        synchronized(executorLock) {
            sshExecutor?.close()
            // The SSH client is created lazily on the next SSH operation.
            sshExecutor = null
        }
    }

    fun currentIp(): String = host

    suspend fun pingCamera(): Result<Unit> = withContext(Dispatchers.IO) {
        // The one-second cap throws TimeoutCancellationException, which runCatching turns into a
        // failed Result.
        runCatching { withTimeout(1_000L) { pingCameraBlock(this@CameraRepository) } }
    }

    suspend fun getImage(): Result<ByteArray> = withContext(Dispatchers.IO) {
        // Appending the current millisecond time makes each request URL differ from the previous
        // one.
        val url = buildUrl(IMAGE_ENDPOINT) + "" + System.currentTimeMillis()
        val request = withCameraAuth(Request.Builder().url(url).get()).build()
        runCatching {
            // A non-2xx status or a missing body becomes an IOException, which runCatching returns
            // as a failure.
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Failed to fetch snapshot (${response.code})")
                response.body?.bytes() ?: throw IOException("Empty snapshot body")
            }
        }
    }

    // OkHttp is tried first. Only a ProtocolException triggers the raw-socket fallback; any other
    // failure is returned as it is.
    suspend fun fetchConfig(): Result<JsonObject> = withContext(Dispatchers.IO) {
        val request = withCameraAuth(
            Request.Builder()
                .url(buildUrl(CONFIG_ENDPOINT))
                .get()
        ).build()
        val primary = runCatching {
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Failed to fetch config (${response.code})")
                val payload = response.body?.string() ?: throw IOException("Empty config body")
                parseJsonObjectLenient(gson, payload)
            }
        }

        if (primary.isSuccess) return@withContext primary

        // When OkHttp rejects the response with a ProtocolException, retry
        // with a bare socket request.
        if (primary.exceptionOrNull() is ProtocolException) {
            // When the fallback also fails, its own exception replaces the ProtocolException in
            // the returned Result.
            return@withContext runCatching { fetchConfigViaSocket() }
        }

        primary
    }

    // Plain HTTP/1.0 request over a raw socket; the headers are stripped from the reply.
    private suspend fun fetchConfigViaSocket(): JsonObject = withTimeout(1_500L) {
        // CONFIG_ENDPOINT has no leading slash, so the request line asks for
        // "/api/v1/config.json".
        val path = if (CONFIG_ENDPOINT.startsWith("/")) CONFIG_ENDPOINT else "/$CONFIG_ENDPOINT"
        val socketAddress = InetSocketAddress(host, httpPort)
        // The socket is closed by use on every path. Connecting may take up to 1 s, and each
        // blocking read up to 1.5 s.
        Socket().use { socket ->
            socket.soTimeout = 1_500
            socket.connect(socketAddress, 1_000)

            val writer = BufferedWriter(OutputStreamWriter(socket.getOutputStream(), Charsets.UTF_8))
            val credentials = Credentials.basic(DEFAULT_HTTP_USERNAME, DEFAULT_HTTP_PASSWORD)
            // HTTP/1.0 together with Connection: close makes the server end the stream after its
            // reply, so readText below reads the whole response up to EOF.
            writer.append("GET $path HTTP/1.0\r\n")
            writer.append("Authorization: $credentials\r\n")
            writer.append("Connection: close\r\n")
            writer.append("\r\n")
            writer.flush()

            val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
            val payload = reader.readText()

            // For example, "HTTP/1.0 200 OK\r\nX: y\r\n\r\n{...}" keeps only "{...}". Replies that
            // use bare LF fall back to the "\n\n" split, and when neither separator exists the
            // body is empty and the blank check fails. A reply that does not start with "HTTP/" is
            // treated entirely as body.
            val body = if (payload.startsWith("HTTP/", ignoreCase = true)) {
                val separator = payload.indexOf("\r\n\r\n")
                if (separator >= 0) payload.substring(separator + 4)
                else payload.substringAfter("\n\n", "")
            } else payload

            val cleaned = body.trim()
            if (cleaned.isBlank()) throw IOException("Empty config body (fallback)")
            parseJsonObjectLenient(gson, cleaned)
        }
    }

    // The schema is returned as raw text and is not parsed, unlike fetchConfig.
    suspend fun fetchConfigSchema(): Result<String> = withContext(Dispatchers.IO) {
        val request = withCameraAuth(
            Request.Builder()
                .url(buildUrl(CONFIG_SCHEMA_ENDPOINT))
                .get()
        ).build()
        runCatching {
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Failed to fetch config schema (${response.code})")
                response.body?.string() ?: throw IOException("Empty schema body")
            }
        }
    }

    // Only a config failure fails the whole snapshot. The two file reads and the persistent config
    // are best-effort, and each of them goes through withConnectedExecutor on its own.
    suspend fun collectSnapshot(): Result<CameraSnapshot> {
        val configResult = fetchConfig()
        val configJson = configResult.getOrElse { throwable -> return Result.failure(throwable) }
        val wifiResult = readRemoteFile(WIFI_TIMEOUT_PATH)
        val ssidResult = readRemoteFile(SSID_PATH)
        val persistentResult = readPersistentConfig()
        if (persistentResult.isFailure) {
            val throwable = persistentResult.exceptionOrNull()
            Log.w("CameraRepository", "Failed to read persistent config: ${throwable?.message}")
        }
        val persistentConfig = persistentResult.getOrNull()

        val osdTemplate = configJson.findPath("", "template")?.asStringOrNull()
        // Any missing key, JSON null, or value Gson cannot convert gives null here rather than an
        // error.
        val mirror = configJson.findPath("image", "mirror")?.asBooleanOrNull()
        val flip = configJson.findPath("image", "flip")?.asBooleanOrNull()
        // The persistent config wins over the file. For example, persistent 120 and file "300"
        // give 120 and raw "120". The file text goes through toIntOrNull untrimmed, so surrounding
        // whitespace yields a null number while rawWifiTimeout keeps the text.
        val wifiTimeout = persistentConfig?.wifiTimeoutSeconds
            ?: wifiResult.getOrNull()?.toIntOrNull()
        val wifiRaw = persistentConfig?.wifiTimeoutSeconds?.toString()
            ?: wifiResult.getOrNull()
        // Here the order is reversed: the SSID file wins, and the persistent SSID is used only
        // when that read fails.
        val ssidRaw = (
            ssidResult.getOrNull()
                ?: persistentConfig?.ssid?.let(::ensureSsidFileContent)
            )

        val snapshot = CameraSnapshot(
            config = configJson,
            wifiTimeoutSeconds = wifiTimeout,
            rawWifiTimeout = wifiRaw,
            ssid = ssidRaw,
            osdTemplate = osdTemplate,
            mirror = mirror,
            flip = flip,
            persistentConfig = persistentConfig
        )
        return Result.success(snapshot)
    }

    suspend fun readPersistentConfig(): Result<CameraPersistentConfig> = withContext(Dispatchers.IO) {
        withConnectedExecutor { executor ->
            readPersistentConfigBlock(this, this@CameraRepository, executor)
        }
    }

    suspend fun writePersistentConfig(config: CameraPersistentConfig): Result<Unit> = withContext(Dispatchers.IO) {
        // The payload is the JSON that the repository's own Gson instance produces for config.
        val payload = gson.toJson(config)
        withConnectedExecutor { executor ->
            PersistentConfigWriter(payload)(executor)
        }
    }

    suspend fun applyCommands(commands: List<String>): Result<SshResult> = withContext(Dispatchers.IO) {
        applyCommandsBlock(this, commands, this@CameraRepository)
    }

    // The HUP signal goes out after the cli setting command, in list order, and the result of
    // applyCommands is returned unchanged.
    suspend fun reloadMajestic(): Result<SshResult> {
        val commands = listOf(
            "cli -s .isp.antiFlicker disabled",
            "killall -HUP majestic"
        )
        return applyCommands(commands)
    }

    suspend fun syncCameraTime(
        localDateTime: LocalDateTime = LocalDateTime.now(ZoneId.systemDefault())
    ): Result<Unit> = withContext(Dispatchers.IO) {
        syncCameraTimeBlock(localDateTime, this@CameraRepository)
    }

    suspend fun writeWifiTimeout(seconds: Int): Result<Unit> {
        // A negative value throws IllegalArgumentException straight away rather than returning a
        // failed Result; 0 is accepted.
        require(seconds >= 0) { "wifi timeout must be >= 0" }
        return withConnectedExecutor { executor ->
            WifiTimeoutWriter(seconds)(executor)
        }
    }

    suspend fun writeSsid(ssid: String): Result<Unit> {
        // Surrounding whitespace is removed before formatting, so "  Casa  " is written as "Casa".
        val payload = ensureSsidFileContent(ssid.trim())
        return withConnectedExecutor { executor ->
            SsidWriter(payload)(executor)
        }
    }

    // Unlike readPersistentConfig, this does not switch to Dispatchers.IO itself.
    suspend fun readRemoteFile(path: String): Result<String> = withConnectedExecutor { executor ->
        readRemoteFileBlock(path, executor)
    }

    suspend fun uploadFile(path: String, content: ByteArray): Result<Unit> = withConnectedExecutor { executor ->
        FileUploader(path, content)(executor)
    }

    suspend fun runSysupgrade(args: Array<String>): Result<SshResult> {
        return withConnectedExecutor { executor ->
            runCatching {
                // Arguments are joined with single spaces and are not quoted. For example, ["-k",
                // "-n"] gives "sysupgrade -k -n", and an empty array gives "sysupgrade".
                val command = buildString {
                    append("sysupgrade")
                    if (args.isNotEmpty()) {
                        append(' ')
                        append(args.joinToString(" "))
                    }
                }
                executor.execute(command)
            }.rethrowCancellation()
        }
    }

    suspend fun rebootCamera(): Result<SshResult> {
        // The SshResult is returned whatever its exit status; only a thrown exception becomes a
        // failure.
        return withConnectedExecutor { executor ->
            runCatching { executor.execute("reboot") }.rethrowCancellation()
        }
    }

    suspend fun checkRecordingStatus(currentDate: LocalDate = LocalDate.now()): Result<Boolean> {
        return withConnectedExecutor { executor ->
            runCatching {
                val expectedDate = currentDate.format(DateTimeFormatter.ISO_LOCAL_DATE)
                val result = executor.execute("")
                // A failed command throws with stderr, or with stdout when stderr is blank, and
                // runCatching turns that into a failure.
                if (!result.isSuccess) {
                    val message = result.stderr.ifBlank { result.stdout }
                    throw IllegalStateException("Falha ao verificar microSD: $message")
                }

                // The result is true when any non-blank trimmed line equals the date in yyyy-MM-dd
                // form.
                result.stdout
                    .lineSequence()
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .any { it == expectedDate }
            }.rethrowCancellation()
        }
    }

    suspend fun listRecordings(path: String): Result<List<CameraRecordingEntry>> {
        return withConnectedExecutor { executor ->
            runCatching {
                val normalizedPath = normalizeRecordingsPath(path)
                // Quoting keeps the whole path one shell word even when it contains spaces or
                // quotes.
                val command = "" + singleQuote(normalizedPath)

                val result = executor.execute(command)
                if (!result.isSuccess) {
                    val message = result.stderr.ifBlank { result.stdout }
                    throw IllegalStateException("Falha ao listar arquivos em $normalizedPath: $message")
                }

                result.stdout
                    .lineSequence()
                    .map { line -> line.trimEnd(*charArrayOf()) }
                    .filter { it.isNotEmpty() }
                    .mapNotNull { line ->
                        val isDirectory = line.endsWith('/')
                        val cleanedName = if (isDirectory) line.dropLast(1) else line
                        if (cleanedName.isEmpty()) return@mapNotNull null
                        if (!isDirectory && !isVideoFile(cleanedName)) return@mapNotNull null
                        CameraRecordingEntry(
                            name = cleanedName,
                            path = buildChildPath(normalizedPath, cleanedName),
                            isDirectory = isDirectory
                        )
                    }
                    .sortedWith(RecordingsNameComparator(RecordingsDescendingComparator()))
                    .toList()
            }.rethrowCancellation()
        }
    }

    fun buildRecordingStreamUrl(path: String, includeCredentials: Boolean = false): String {
        val relativePath = path.removePrefix("/")
        val base = URI(baseUrl)
        val resolved = base.resolve(relativePath)
        if (!includeCredentials) return resolved.toString()

        val authority = "$DEFAULT_HTTP_USERNAME:$DEFAULT_HTTP_PASSWORD"
        val withCredentials = URI(
            resolved.scheme,
            authority,
            resolved.host,
            resolved.port,
            resolved.path,
            resolved.query,
            resolved.fragment
        )
        return withCredentials.toString()
    }

    // For a player that fetches a stream URL itself: the camera's login goes in a header, not in the URL.
    fun streamAuthorizationHeaders(): Map<String, String> =
        mapOf("Authorization" to Credentials.basic(DEFAULT_HTTP_USERNAME, DEFAULT_HTTP_PASSWORD))

    // This is double-checked creation: the lock is taken only while no client exists, and the new
    // client targets the host current at that moment.
    private fun ensureExecutor(): SshClient {
        return sshExecutor ?: synchronized(executorLock) {
            val current = sshExecutor
            if (current == null) {
                sshClientFactory.create(host).also { sshExecutor = it }
            } else {
                current
            }
        }
    }

    // After a failed connect, the same client object is closed and asked to connect once more. A
    // failure without an exception becomes a generic IllegalStateException.
    private suspend fun ensureConnectedExecutor(): Result<SshClient> {
        val executor = ensureExecutor()
        val first = executor.ensureConnected()
        if (first.isSuccess) return Result.success(executor)

        executor.close()
        val retry = executor.ensureConnected()
        return if (retry.isSuccess) {
            Result.success(executor)
        } else {
            Result.failure(retry.exceptionOrNull() ?: IllegalStateException("Falha ao estabelecer conexão SSH"))
        }
    }

    // The block runs only after a successful connection, and its Result is returned unchanged.
    // Exceptions the block throws are not wrapped here.
    internal suspend fun <T> withConnectedExecutor(block: suspend (SshClient) -> Result<T>): Result<T> {
        val connected = ensureConnectedExecutor()
        val executor = connected.getOrElse { return Result.failure(it) }
        return block(executor)
    }

    // A blank input falls back to RECORDINGS_ROOT, and runs of slashes collapse, so "//mnt///rec"
    // becomes "/mnt/rec".
    private fun normalizeRecordingsPath(input: String): String {
        val trimmed = input.trim()
        val raw = if (trimmed.isBlank()) RECORDINGS_ROOT else trimmed
        val normalized = raw.replace(Regex("/+"), "/")
        val withoutTrailing = if (normalized == "/") "/" else normalized.trimEnd(*charArrayOf())
        return if (withoutTrailing.startsWith("")) withoutTrailing else RECORDINGS_ROOT
    }

    // For example, "/" plus "a" gives "/a", and "/mnt/rec" plus "a" gives "/mnt/rec/a".
    private fun buildChildPath(parent: String, child: String): String {
        val sanitizedParent = if (parent == "/") "/" else parent.trimEnd(*charArrayOf())
        return if (sanitizedParent == "/") {
            "/$child"
        } else {
            "$sanitizedParent/$child"
        }
    }

    // The extension is the text after the last dot, lowercased. Names such as ".hidden" (dot at
    // index 0) or "clip." (dot at the end) are rejected, while "clip.MP4" is checked as "mp4".
    private fun isVideoFile(name: String): Boolean {
        val dotIndex = name.lastIndexOf('.')
        if (dotIndex <= 0 || dotIndex == name.lastIndex) return false
        val ext = name.substring(dotIndex + 1).lowercase(Locale.getDefault())
        return ext in VIDEO_EXTENSIONS
    }

    // Wraps the value in single quotes for a POSIX shell, escaping embedded quotes.
    private fun singleQuote(value: String): String {
        // For example, it's becomes 'it'\''s': close the quote, add an escaped quote, then reopen
        // it.
        if (value.isEmpty()) return "''"
        val builder = StringBuilder(value.length + 2)
        builder.append('\'')
        value.forEach { ch ->
            if (ch == '\'') {
                builder.append("'\\''")
            } else {
                builder.append(ch)
            }
        }
        builder.append('\'')
        return builder.toString()
    }

    private fun buildUrl(path: String): String {
        val sanitized = path.removePrefix("/")
        return baseUrl + sanitized
    }

    private fun withCameraAuth(builder: Request.Builder): Request.Builder {
        val credentials = Credentials.basic(DEFAULT_HTTP_USERNAME, DEFAULT_HTTP_PASSWORD)
        // header() replaces any Authorization header that the builder already holds.
        return builder.header("Authorization", credentials)
    }

    companion object {
        private const val CONFIG_ENDPOINT = "api/v1/config.json"
        private const val CONFIG_SCHEMA_ENDPOINT = "api/v1/config.schema.json"
        private const val IMAGE_ENDPOINT = "image.jpg"
        private const val WIFI_TIMEOUT_PATH = "/etc/tempo_wifi.conf"
        private const val SSID_PATH = "/etc/ssid.conf"
        private const val PERSISTENT_CONFIG_PATH = "/etc/config.json"
        private const val DEFAULT_HTTP_USERNAME = BuildConfig.CAMERA_USER
        private const val DEFAULT_HTTP_PASSWORD = BuildConfig.CAMERA_PASSWORD
        private const val RECORDINGS_ROOT = ""

        internal val TIME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("")
        private val VIDEO_EXTENSIONS = setOf(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        )

        private fun parseEndpoint(input: String): Triple<String, String, Int> {
            val trimmed = input.trim()
            val candidate = when {
                trimmed.startsWith("http://") || trimmed.startsWith("https://") -> trimmed
                else -> "http://$trimmed"
            }

            return try {
                val uri = URI(candidate)
                val scheme = uri.scheme ?: "http"
                // When URI finds no host, the authority or the whole candidate is used, cut at '@'
                // and '/'.
                val hostPart = (uri.host ?: uri.authority ?: candidate)
                    .substringBefore('@')
                    .substringBefore('/')
                val port = uri.port.takeIf { it in 1..65535 }
                val normalized = buildString {
                    append(scheme)
                    append("://")
                    append(hostPart)
                    port?.let {
                        append(':')
                        append(it)
                    }
                    append('/')
                }
                val effectivePort = port ?: if (scheme.lowercase(Locale.ROOT) == "https") 443 else 80
                Triple(normalized, hostPart.substringBefore(':'), effectivePort)
            } catch (_: Exception) {
                val stripped = trimmed.removePrefix("http://").removePrefix("https://")
                val hostWithPort = stripped.substringBefore('/').substringBefore('?')
                val finalHostWithPort = if (hostWithPort.isBlank()) stripped else hostWithPort
                val portValue = finalHostWithPort.substringAfter(':', "80").toIntOrNull() ?: 80
                val scheme = "http"
                val normalized = "$scheme://$finalHostWithPort/"
                Triple(normalized, finalHostWithPort.substringBefore(':'), portValue)
            }
        }

        private fun normalizeBaseUrl(input: String): String {
            val trimmed = input.trim()
            val withScheme = when {
                trimmed.startsWith("http://") || trimmed.startsWith("https://") -> trimmed
                else -> "http://${trimmed}"
            }
            return if (withScheme.endsWith("/")) withScheme else "$withScheme/"
        }

        private fun extractHost(url: String): String {
            return try {
                val uri = URI(url)
                uri.host ?: url.removePrefix("http://").removePrefix("https://").trimEnd(*charArrayOf())
            } catch (_: Exception) {
                url.removePrefix("http://").removePrefix("https://").trimEnd(*charArrayOf())
            }
        }

        private fun extractPort(url: String): Int {
            return try {
                val uri = URI(url)
                val explicitPort = uri.port
                if (explicitPort in 1..65535) return explicitPort
                val scheme = uri.scheme ?: "http"
                if (scheme.equals("https", ignoreCase = true)) 443 else 80
            } catch (_: Exception) {
                80
            }
        }

        private fun defaultClient(): OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }
}

/** Keeps every other failure in the Result, but lets a coroutine's cancellation propagate. */
internal fun <T> Result<T>.rethrowCancellation(): Result<T> = onFailure { if (it is CancellationException) throw it }

/**
 * Each key must step into an object. A missing key or a non-object along the way returns null, and
 * with no keys the object itself is returned.
 */
internal fun JsonObject.findPath(vararg keys: String): JsonElement? {
    var cur: JsonElement? = this
    for (key in keys) {
        val o = cur as? JsonObject ?: return null
        cur = o[key] ?: return null
    }
    return cur
}

/**
 * JSON null and any value Gson cannot convert, such as an object, give null instead of throwing.
 */
internal fun JsonElement.asStringOrNull(): String? =
    if (isJsonNull) null else runCatching { asString }.getOrNull()

internal fun JsonElement.asBooleanOrNull(): Boolean? =
    if (isJsonNull) null else runCatching { asBoolean }.getOrNull()

/** Lê o JSON em modo lenient; falha se o resultado não for um objeto. */
internal fun parseJsonObjectLenient(gson: Gson, json: String): JsonObject {
    // The lenient mode accepts relaxed syntax such as unquoted names or single-quoted strings.
    val jr = JsonReader(StringReader(json)).apply { isLenient = true }
    val el = gson.fromJson<JsonElement>(jr, JsonElement::class.java)
    // Empty input gives a null element and so the IOException. A non-object element makes
    // asJsonObject throw Gson's IllegalStateException instead.
    return el?.asJsonObject ?: throw IOException("Config response is not a JSON object")
}
