/*
 * Browser state for camera recordings; navigating up is allowed whenever the path differs from the
 * default root.
 */
package com.example.configuradorcameras

data class RecordingsBrowserState(
    val currentPath: String = "/mnt/mmcblk0p1",
    val entries: List<CameraRecordingEntry> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null
) {
    val canNavigateUp: Boolean
        get() = currentPath != "/mnt/mmcblk0p1"
}
