/*
 * Camera settings grouped into one value; every field is nullable and defaults to null, meaning
 * not set.
 */
package com.example.configuradorcameras

data class CameraPersistentConfig(
    val osd1: String? = null,
    val osd2: String? = null,
    val wifiTimeoutSeconds: Int? = null,
    val ssid: String? = null,
    val mirror: Boolean? = null,
    val flip: Boolean? = null,
)
