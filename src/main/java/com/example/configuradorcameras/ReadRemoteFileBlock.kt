package com.example.configuradorcameras

/**
 * Encapsulates the readRemoteFile implementation.
 */
internal suspend fun readRemoteFileBlock(
    path: String,
    executor: SshClient
): Result<String> =
    executor.readFile(
        path
    )
