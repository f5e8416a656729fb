/*
 * Enumerates the four camera settings tabs, in declaration order.
 */
package com.example.configuradorcameras

internal enum class CameraSettingsTab {
    CONFIG,
    IMAGE,
    ADVANCED,
    RECORDINGS
}
