/*
 * Holds an APK's version, download URL, and an optional changelog and SHA-256 checksum, both
 * defaulting to null.
 */
package com.example.configuradorcameras

data class ApkManifest(
    val versionCode: Int,
    val versionName: String,
    val downloadUrl: String,
    val changelog: String? = null,
    val checksumSha256: String? = null
)
