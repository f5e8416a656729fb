/*
 * Immutable snapshot of an app update for the UI: status starts IDLE and every other field
 * defaults to null until set.
 */
package com.example.configuradorcameras

import java.io.File

data class ApkUpdateUiState(
    val status: ApkUpdateStatusType = ApkUpdateStatusType.IDLE,
    val manifest: ApkManifest? = null,
    val lastError: String? = null,
    val downloadId: Long? = null,
    val downloadedFile: File? = null,
    val downloadProgressPercent: Int? = null,
    val bytesDownloaded: Long? = null,
    val totalBytes: Long? = null,
)
