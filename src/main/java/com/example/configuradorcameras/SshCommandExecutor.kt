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
    private val username: String = "root",
    private val password: String = "CHANGE_ME",
    private val timeoutMs: Int = 10_000,
) : SshClient {
    @Volatile
    private var session: Session? = null
    private val jsch = JSch()
    private val sessionLock = Any()

    override suspend fun ensureConnected(): Result<Unit> = withContext(Dispatchers.IO) {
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
        executeInternal(commands.joinToString(" && "))
    }

    override suspend fun readFile(path: String): Result<String> = withContext(Dispatchers.IO) {
        val cmd = "cat ${singleQuote(path)}"
        val result = executeInternal(cmd)
        if (result.isSuccess) Result.success(result.stdout.trimEnd('\n', '\r'))
        else Result.failure(IllegalStateException("Failed to read $path: ${result.stderr}"))
    }

    suspend fun writeFile(path: String, content: String): Result<Unit> = writeFile(path, content, false)

    override suspend fun writeFile(path: String, content: String, appendNewLine: Boolean): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val bytes = content.toByteArray(Charsets.UTF_8)
            if (appendNewLine && !content.endsWith("\n")) {
                val combined = ByteArray(bytes.size + 1)
                System.arraycopy(bytes, 0, combined, 0, bytes.size)
                combined[bytes.size] = '\n'.code.toByte()
                uploadFileInternal(path, combined)
            } else {
                uploadFileInternal(path, bytes)
            }
        }
    }

    override suspend fun uploadFile(path: String, data: ByteArray): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { uploadFileInternal(path, data); Unit }
    }

    private fun executeInternal(command: String): SshResult {
        val sess = ensureSession()
        val channel = try {
            sess.openChannel("exec") as ChannelExec
        } catch (e: Exception) {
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
            channel.setCommand("cat > ${singleQuote(path)}")
            channel.setInputStream(null)
            channel.setOutputStream(out)
            channel.setErrStream(err)
            channel.connect(timeoutMs)

            // Stream the data to the remote "cat" in 16 KiB chunks
            channel.outputStream.use { stream ->
                var offset = 0
                while (offset < data.size) {
                    val toWrite = min(16384, data.size - offset)
                    stream.write(data, offset, toWrite)
                    offset += toWrite
                }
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
        if (input.isEmpty()) return "''"
        val sb = StringBuilder(input.length + 2)
        sb.append('\'')
        for (ch in input) {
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
        if (existing != null && existing.isConnected) return existing

        return synchronized(sessionLock) {
            val current = session
            if (current != null && current.isConnected) {
                current
            } else {
                jsch.getSession(username, host, port).apply {
                    setPassword(password)
                    setConfig("StrictHostKeyChecking", "no")
                    setTimeout(timeoutMs)
                    connect(timeoutMs)
                    session = this
                }
            }
        }
    }

    private fun closeOnError() {
        synchronized(sessionLock) {
            session?.takeIf { it.isConnected }?.disconnect()
            session = null
        }
    }
}
