/*
 * Reads a bundled asset wholly into memory; as a suspending function type, it can be passed
 * wherever such a lambda is expected.
 */
package com.example.configuradorcameras

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class FirmwareImageLoader(
    private val context: Context,
) : suspend (CoroutineScope) -> ByteArray {
    override suspend fun invoke(scope: CoroutineScope): ByteArray {
        // use closes the asset stream even if reading throws.
        return context.assets.open("rootfs.squashfs.gk7205v200").use { it.readBytes() }
    }
}
