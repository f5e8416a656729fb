/*
 * Pairs a fetched manifest with whether its version is newer than the installed one.
 */
package com.example.configuradorcameras

data class ApkUpdateStatus(
    val manifest: ApkManifest,
    val isUpdateAvailable: Boolean
)
