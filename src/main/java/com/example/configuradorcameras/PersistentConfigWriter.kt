/*
 * Writes the held JSON string to /etc/config.json through the given SshClient.
 */
package com.example.configuradorcameras

internal class PersistentConfigWriter(
    private val json: String?
) : suspend (SshClient) -> Result<Unit> {
    override suspend fun invoke(client: SshClient): Result<Unit> {
        // json must be non-null here, since a null value throws NullPointerException.
        return client.writeFile("/etc/config.json", json!!, true)
    }
}
