package com.example.configuradorcameras

/** Envia os bytes para o caminho remoto informado. */
internal class FileUploader(
    private val path: String,
    private val data: ByteArray
) : suspend (SshClient) -> Result<Unit> {
    /**
     * Returns the client's result unchanged, so a failed upload surfaces as a failed Result rather
     * than a thrown error.
     */
    override suspend fun invoke(client: SshClient): Result<Unit> {
        // Nothing is sent until a client is passed in; the path and bytes are only held until
        // then.
        return client.uploadFile(path, data)
    }
}
