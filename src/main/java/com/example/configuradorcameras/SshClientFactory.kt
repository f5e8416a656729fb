package com.example.configuradorcameras

/**
 * Factory responsible for creating new [SshClient] instances bound to a specific host.
 */
fun interface SshClientFactory {
    /**
     * Returns a new client for each call, so each caller owns and must close its own client.
     */
    fun create(host: String): SshClient
}
