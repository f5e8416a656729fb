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
        // Any exception thrown by execute, including a cancellation, is turned into a failed
        // Result instead of propagating.
        executor.execute(commands)
    }
