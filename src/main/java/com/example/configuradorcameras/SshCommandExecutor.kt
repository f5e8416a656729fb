/*
 * Runs shell commands and file transfers on a remote host over SSH through JSch, exposing them as
 * suspend functions that move the blocking work onto the IO dispatcher. Command, read, write and
 * upload calls all go through executeInternal or uploadFileInternal. Each gets the one shared
 * session from ensureSession, opens an exec channel, polls until the remote side closes it, then
 * disconnects that channel. The session is created lazily under a lock and reused. It is discarded
 * by close, or by closeOnError when a channel step throws, so the next call reconnects. Reads and
 * writes are built as cat and printf commands with single-quoted paths.
 */
package com.example.configuradorcameras

import com.jcraft.jsch.ChannelExec
import com.jcraft.jsch.JSch
import com.jcraft.jsch.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import kotlin.math.min

class SshCommandExecutor(
    private val host: String,
    private val port: Int = 22,
    private val username: String = BuildConfig.CAMERA_USER,
    private val password: String = BuildConfig.CAMERA_PASSWORD,
    private val timeoutMs: Int = 10_000,
) : SshClient {
    /**
     * Volatile so the unlocked first check in ensureSession sees a session published by another
     * thread.
     */
    @Volatile
    private var session: Session? = null
    private val jsch = JSch()
    /**
     * ensureSession, close and closeOnError all synchronize on this lock to create or tear down
     * the session.
     */
    private val sessionLock = Any()

    override suspend fun ensureConnected(): Result<Unit> = withContext(Dispatchers.IO) {
        // A connection failure is returned as a failed Result instead of being thrown.
        runCatching { ensureSession(); Unit }
    }

    override fun close() {
        synchronized(sessionLock) {
            session?.takeIf { it.isConnected }?.disconnect()
            session = null
        }
    }

    override suspend fun execute(command: String): SshResult = withContext(Dispatchers.IO) {
        executeInternal(command)
    }

    override suspend fun execute(commands: List<String>): SshResult = withContext(Dispatchers.IO) {
        val sanitized = commands
            .filter { it.isNotBlank() }
        // Blank entries are dropped first, so ["a", " ", "b"] becomes "a; b". Each command runs
        // even if an earlier one fails, and the exit status reported is that of the last one.
        val chained = sanitized.joinToString("; ")
        executeInternal(chained)
    }

    override suspend fun readFile(path: String): Result<String> = withContext(Dispatchers.IO) {
        val cmd = "cat ${singleQuote(path)}"
        val result = executeInternal(cmd)
        // Only trailing CR and LF characters are stripped, so "x\n\n" becomes "x" while leading
        // whitespace is kept.
        if (result.isSuccess) Result.success(result.stdout.trimEnd('\n', '\r'))
        else Result.failure(IllegalStateException("Failed to read $path: ${result.stderr}"))
    }

    suspend fun writeFile(path: String, content: String): Result<Unit> = writeFile(path, content, false)

    override suspend fun writeFile(path: String, content: String, appendNewLine: Boolean): Result<Unit> = withContext(Dispatchers.IO) {
        // These four characters stay special inside double quotes. Backslash is escaped first so
        // the backslashes added for $, ` and " are not doubled again, turning a$b into a\$b.
        val escaped = content
            .replace("\\", "\\\\")
            .replace("$", "\\$")
            .replace("`", "\\`")
            .replace("\"", "\\\"")
        // printf "%s" does not expand escape sequences, so a real newline is appended inside the quotes
        val contentWithNewline = if (appendNewLine) escaped + "\n" else escaped
        // The content is an argument to "%s", so % signs in it are not read as format directives.
        // The > redirect truncates any existing file.
        val command = "printf \"%s\" \"$contentWithNewline\" > ${singleQuote(path)}"
        val result = executeInternal(command)
        if (result.isSuccess) Result.success(Unit) else Result.failure(IllegalStateException("Failed to write $path: ${result.stderr}"))
    }

    override suspend fun uploadFile(path: String, data: ByteArray): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { uploadFileInternal(path, data); Unit }
    }

    private fun executeInternal(command: String): SshResult {
        val sess = ensureSession()
        val channel = try {
            sess.openChannel("exec") as ChannelExec
        } catch (e: Exception) {
            // A failure to open a channel is treated as a broken session and dropped before
            // rethrowing.
            closeOnError()
            throw e
        }
        val out = ByteArrayOutputStream()
        val err = ByteArrayOutputStream()

        return try {
            channel.setCommand(command)
            channel.setInputStream(null)
            channel.setOutputStream(out)
            channel.setErrStream(err)
            channel.connect(timeoutMs)

            // Polls every 50 ms until the remote command ends. An interrupt stops the wait early,
            // and the status and output are then read as they stand.
            while (!channel.isClosed) {
                try {
                    Thread.sleep(50)
                } catch (_: InterruptedException) {
                    break
                }
            }

            SshResult(
                exitStatus = channel.exitStatus,
                stdout = out.toString(Charsets.UTF_8.name()),
                stderr = err.toString(Charsets.UTF_8.name()),
            )
        } catch (e: Exception) {
            closeOnError()
            throw e
        } finally {
            // Only the channel is disconnected; the session stays open for later calls.
            if (channel.isConnected) channel.disconnect()
        }
    }

    private fun uploadFileInternal(path: String, data: ByteArray) {
        val sess = ensureSession()
        val channel = try {
            sess.openChannel("exec") as ChannelExec
        } catch (e: Exception) {
            closeOnError()
            throw e
        }
        val out = ByteArrayOutputStream()
        val err = ByteArrayOutputStream()

        try {
            // The remote cat copies its standard input into the file, replacing what was there.
            channel.setCommand("cat > ${singleQuote(path)}")
            channel.setInputStream(null)
            channel.setOutputStream(out)
            channel.setErrStream(err)
            channel.connect(timeoutMs)

            // Stream the data to the remote "cat" in 16 KiB chunks
            channel.outputStream.use { stream ->
                var offset = 0
                while (offset < data.size) {
                    // For 40000 bytes this writes 16384, 16384 and then 7232.
                    val toWrite = min(16384, data.size - offset)
                    stream.write(data, offset, toWrite)
                    offset += toWrite
                }
                // Closing the stream after this flush ends the remote cat's input, which lets it
                // exit and the channel close.
                stream.flush()
            }

            while (!channel.isClosed) {
                try {
                    Thread.sleep(50)
                } catch (_: InterruptedException) {
                    break
                }
            }

            val status = channel.exitStatus
            // A nonzero exit becomes an exception, and the catch below then also discards the
            // session.
            if (status != 0) {
                val errMsg = err.toString(Charsets.UTF_8.name())
                throw IllegalStateException("Failed to upload $path (exit $status): $errMsg")
            }
        } catch (e: Exception) {
            closeOnError()
            throw e
        } finally {
            if (channel.isConnected) channel.disconnect()
        }
    }

    // Wraps the input in single quotes so the shell treats it as one literal argument
    private fun singleQuote(input: String): String {
        // An empty path still yields one empty shell argument.
        if (input.isEmpty()) return "''"
        val sb = StringBuilder(input.length + 2)
        sb.append('\'')
        for (ch in input) {
            // Each quote closes the quoting, adds an escaped quote and reopens it, so it's becomes
            // 'it'\''s'.
            if (ch == '\'') {
                sb.append("'\\''")
            } else {
                sb.append(ch)
            }
        }
        sb.append('\'')
        return sb.toString()
    }

    private fun ensureSession(): Session {
        val existing = session
        // Lock-free fast path. The check is repeated inside the lock so two threads cannot both
        // create a session.
        if (existing != null && existing.isConnected) return existing

        return synchronized(sessionLock) {
            val current = session
            if (current != null && current.isConnected) {
                current
            } else {
                jsch.getSession(username, host, port).apply {
                    setPassword(password)
                    // The first host key this client sees is kept (in memory, for the address it was made
                    // for); a later connection that shows another key is refused.
                    setConfig("StrictHostKeyChecking", if (jsch.hostKeyRepository.hostKey.isNullOrEmpty()) "no" else "yes")
                    setTimeout(timeoutMs)
                    connect(timeoutMs)
                    // Published only after connect succeeds; if connect throws, the field keeps
                    // its previous value.
                    session = this
                }
            }
        }
    }

    /**
     * Called from the catch blocks so that a failed channel step forces a fresh session on the
     * next call.
     */
    private fun closeOnError() {
        synchronized(sessionLock) {
            session?.takeIf { it.isConnected }?.disconnect()
            session = null
        }
    }
}
