/*
 * One item of a recordings listing, either a file or a directory, with its path.
 */
package com.example.configuradorcameras

data class CameraRecordingEntry(
    val name: String,
    val path: String,
    val isDirectory: Boolean,
)
