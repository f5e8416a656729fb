/*
 * Writes the given SSID text to /etc/ssid.conf through the given SshClient.
 */
package com.example.configuradorcameras

internal class SsidWriter(
    private val normalized: String
) : suspend (SshClient) -> Result<Unit> {
    override suspend fun invoke(client: SshClient): Result<Unit> {
        return client.writeFile("/etc/ssid.conf", normalized, false)
    }
}
