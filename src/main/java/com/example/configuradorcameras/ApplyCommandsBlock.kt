/*
 * Rejects an empty command list, then runs the commands on the executor that
 * repository.withConnectedExecutor supplies, through applyCommandsExecuteBlock.
 */
package com.example.configuradorcameras

import kotlinx.coroutines.CoroutineScope

/**
 * Encapsulates the applyCommands implementation.
 */
internal suspend fun applyCommandsBlock(
    scope: CoroutineScope,
    commands: List<String>,
    repository: CameraRepository
): Result<SshResult> {
    // An empty list fails here, before withConnectedExecutor is ever called.
    if (commands.isEmpty()) {
        return Result.failure(IllegalArgumentException("No commands to execute"))
    }
    return repository.withConnectedExecutor { executor ->
        applyCommandsExecuteBlock(
            scope,
            commands,
            executor
        )
    }
}
