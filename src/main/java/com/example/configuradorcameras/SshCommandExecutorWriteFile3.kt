package com.example.configuradorcameras

private suspend fun SshCommandExecutor.writeFile(
    path: String,
    content: String,
    appendNewLine: Boolean
): Result<Unit> {
    // Backslash is escaped first; otherwise the backslashes added for $, ` and " would be doubled
    // again.
    val escaped = content
        .replace("\\", "\\\\")
        .replace("$", "\\$")
        .replace("`", "\\`")
        .replace("\"", "\\\"")
    // printf "%s" does not expand escape sequences, so a real newline is appended inside the quotes
    val contentWithNewline = if (appendNewLine) escaped + "\n" else escaped
    // The path goes in single quotes, so spaces and $ in it reach the shell literally.
    val command = "printf \"%s\" \"$contentWithNewline\" > ${quoteShellArgument(path)}"
    val result = executeInternal(command)
    return if (result.isSuccess) Result.success(Unit) else Result.failure(IllegalStateException("Failed to write $path: ${result.stderr}"))
}

/**
 * Each ' becomes '\'' (close, escaped quote, reopen), e.g. a'b becomes 'a'\''b'.
 */
private fun quoteShellArgument(value: String): String =
    "'" + value.replace("'", "'\\''") + "'"
