/*
 * Checks that the camera is reachable by opening a TCP socket to its host and HTTP port. The
 * socket is closed right after the connect.
 */
package com.example.configuradorcameras

import java.net.InetSocketAddress
import java.net.Socket

/**
 * Encapsulates the pingCamera implementation.
 */
internal suspend fun pingCameraBlock(repository: CameraRepository) {
    // The connect timeout is 1000 ms. A refused or timed-out connect throws to the caller.
    Socket().use { socket ->
        socket.connect(
            InetSocketAddress(
                repository.host,
                repository.httpPort
            ),
            1000
        )
    }
}
