/*
 * Derives a percentage and a completion flag from downloaded and total byte counts.
 */
package com.example.configuradorcameras

/** Progresso de download em bytes. */
data class DownloadProgress(val bytesDownloaded: Long, val totalBytes: Long) {
    /**
     * Null unless totalBytes is positive. For example, 50 of 200 bytes gives 25, and the result is
     * clamped to 0..100.
     */
    val percent: Int? = if (totalBytes > 0) (bytesDownloaded * 100 / totalBytes).toInt().coerceIn(0, 100) else null
    val isComplete: Boolean get() = (percent == 100) || (totalBytes > 0 && bytesDownloaded >= totalBytes)
}
