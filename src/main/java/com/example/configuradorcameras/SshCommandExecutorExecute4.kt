package com.example.configuradorcameras

private suspend fun SshCommandExecutor.execute(commands: List<String>): SshResult {
    // Blank commands are dropped so joining never yields empty statements such as "a; ; b".
    val sanitized = commands
        .filter { it.isNotBlank() }
    // Joining with "; " runs every command regardless of earlier failures, so only the last exit
    // status reaches the result.
    val chained = sanitized.joinToString("; ")
    return executeInternal(chained)
}
