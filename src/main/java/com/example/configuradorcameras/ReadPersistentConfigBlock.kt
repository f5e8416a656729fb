/*
 * Loads the camera's persistent settings by reading /etc/config.json through the SSH executor and
 * parsing it with repository.gson into CameraPersistentConfig. A blank file or a missing file
 * gives a default config. A parse error or any other read error becomes a failed Result.
 */
package com.example.configuradorcameras

import kotlinx.coroutines.CoroutineScope

/**
 * Encapsulates the readPersistentConfig implementation.
 */
internal suspend fun readPersistentConfigBlock(
    scope: CoroutineScope,
    repository: CameraRepository,
    executor: SshClient
): Result<CameraPersistentConfig> {
    val readResult = executor.readFile(
        "/etc/config.json"
    )
    if (readResult.isSuccess) {
        val raw = readResult.getOrThrow()
        // A file that holds only whitespace is treated like an empty configuration, not as bad
        // JSON.
        return if (raw.isBlank()) {
            Result.success(
                CameraPersistentConfig()
            )
        } else {
            try {
                val config = repository.gson.fromJson(
                    raw,
                    CameraPersistentConfig::class.java
                )
                // fromJson can return null, and that case also falls back to the default config.
                Result.success(
                    config
                        ?: CameraPersistentConfig()
                )
            } catch (t: Throwable) {
                Result.failure(t)
            }
        }
    }

    val error = readResult.exceptionOrNull()
    // A missing file is detected only by its error message containing "no such file", with case
    // ignored.
    val isMissing =
        error?.message?.contains(
            "No such file",
            ignoreCase = true
        ) == true
    return if (isMissing) {
        Result.success(
            CameraPersistentConfig()
        )
    } else {
        Result.failure(
            error
                ?: IllegalStateException(
                    "Failed to read persistent config"
                )
        )
    }
}
