/*
 * Runs the time-sync commands and turns the SshResult into Result<Unit>. Exceptions thrown by
 * execute are not caught here.
 */
package com.example.configuradorcameras

/**
 * Encapsulates the executor.execute(...) block used in syncCameraTime.
 */
internal suspend fun syncCameraTimeExecuteBlock(
    commands: List<String>,
    executor: SshClient
): Result<Unit> {
    val result = executor.execute(
        commands
    )
    return if (result.isSuccess) {
        Result.success(Unit)
    } else {
        // Stderr is preferred. When stderr is blank and the exit status is 1, the message ends in
        // "status 1".
        val detail =
            result.stderr.ifBlank {
                "status ${result.exitStatus}"
            }
        Result.failure(
            IllegalStateException(
                "Falha ao sincronizar hora: $detail"
            )
        )
    }
}
