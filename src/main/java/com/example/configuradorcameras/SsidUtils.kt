/*
 * Converts between raw SSID file text, bare SSID suffixes and prefixed camera SSIDs.
 * extractSsidSuffix strips an optional case-insensitive SSID= and then FTR- prefix, while
 * ensureSsidFileContent goes the other way, using ensureCameraSsidPrefix and then adding SSID=.
 */
package com.example.configuradorcameras

internal const val CAMERA_SSID_PREFIX = "FTR-"

private const val SSID_FILE_PREFIX = "SSID="

internal fun extractSsidSuffix(raw: String?): String {
    if (raw.isNullOrBlank()) return ""
    val trimmed = raw.trim()
    val withoutFilePrefix = if (trimmed.startsWith(SSID_FILE_PREFIX, ignoreCase = true)) {
        trimmed.substringAfter('=')
    } else {
        trimmed
    }
    val withoutCameraPrefix = if (withoutFilePrefix.startsWith(CAMERA_SSID_PREFIX, ignoreCase = true)) {
        withoutFilePrefix.substring(CAMERA_SSID_PREFIX.length)
    } else {
        withoutFilePrefix
    }
    return withoutCameraPrefix.trim()
}

internal fun ensureCameraSsidPrefix(value: String): String {
    val trimmed = value.trim()
    if (trimmed.isEmpty()) return ""
    return if (trimmed.startsWith(CAMERA_SSID_PREFIX, ignoreCase = true)) {
        // Example: "ftr- cam1" becomes "FTR-cam1", with the prefix case normalised and the spaces
        // after it dropped.
        CAMERA_SSID_PREFIX + trimmed.substring(CAMERA_SSID_PREFIX.length).trimStart()
    } else {
        CAMERA_SSID_PREFIX + trimmed
    }
}

internal fun ensureSsidFileContent(value: String): String {
    val trimmed = value.trim()
    val withoutFilePrefix = if (trimmed.startsWith(SSID_FILE_PREFIX, ignoreCase = true)) {
        trimmed.substringAfter('=')
    } else {
        trimmed
    }
    val cameraValue = ensureCameraSsidPrefix(withoutFilePrefix)
    return if (cameraValue.isEmpty()) {
        // Blank input still yields the bare key, so the file content is never empty.
        SSID_FILE_PREFIX
    } else {
        SSID_FILE_PREFIX + cameraValue
    }
}
