/*
 * Groups a camera's raw JSON config with nullable Wi-Fi timeout, SSID, OSD, mirror, flip and
 * persistent settings.
 */
package com.example.configuradorcameras

import com.google.gson.JsonObject

data class CameraSnapshot(
    val config: JsonObject,
    val wifiTimeoutSeconds: Int?,
    val rawWifiTimeout: String?,
    val ssid: String?,
    val osdTemplate: String?,
    val mirror: Boolean?,
    val flip: Boolean?,
    val persistentConfig: CameraPersistentConfig?
)
