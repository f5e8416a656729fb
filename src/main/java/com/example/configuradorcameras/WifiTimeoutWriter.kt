/*
 * Writes the Wi-Fi timeout, in seconds, as decimal text to /etc/tempo_wifi.conf through an
 * SshClient.
 */
package com.example.configuradorcameras

internal class WifiTimeoutWriter(
    private val seconds: Int
) : suspend (SshClient) -> Result<Unit> {
    override suspend fun invoke(client: SshClient): Result<Unit> {
        return client.writeFile("/etc/tempo_wifi.conf", seconds.toString(), false)
    }
}
