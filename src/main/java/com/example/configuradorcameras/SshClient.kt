package com.example.configuradorcameras

/**
 * Abstraction over an SSH client connection to the camera.
 */
interface SshClient {
    /**
     * Releases the connection; other members need a new client from the factory afterwards.
     */
    fun close()

    /**
     * Ensures that the underlying connection/session is established.
     */
    suspend fun ensureConnected(): Result<Unit>

    /**
     * Executes a shell command on the remote host.
     */
    suspend fun execute(command: String): SshResult

    /**
     * Executes a collection of shell commands combined with a semicolon separator.
     */
    suspend fun execute(commands: List<String>): SshResult

    /**
     * Writes plain text files on the remote device.
     */
    suspend fun writeFile(path: String, content: String, appendNewLine: Boolean = false): Result<Unit>

    /**
     * Uploads binary content to the remote filesystem.
     */
    suspend fun uploadFile(path: String, data: ByteArray): Result<Unit>

    /**
     * Reads the contents of a remote file.
     */
    suspend fun readFile(path: String): Result<String>
}
