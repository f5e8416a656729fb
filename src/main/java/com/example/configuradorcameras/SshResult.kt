package com.example.configuradorcameras

/**
 * Representation of the result of an executed shell command.
 */
data class SshResult(
    val exitStatus: Int,
    val stdout: String,
    val stderr: String
) {
    /**
     * Only exit status zero counts; output on stderr alone does not make a result fail.
     */
    val isSuccess: Boolean get() = exitStatus == 0
}
