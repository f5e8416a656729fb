package com.example.configuradorcameras

import kotlinx.coroutines.CoroutineScope

/**
 * Encapsulates the executor.execute(...) block used in applyCommands.
 */
internal suspend fun applyCommandsExecuteBlock(
    scope: CoroutineScope,
    commands: List<String>,
    executor: SshClient
): Result<SshResult> =
    runCatching {
        // Any exception thrown by execute is turned into a failed Result; a cancellation propagates.
        executor.execute(commands)
    }.rethrowCancellation()
