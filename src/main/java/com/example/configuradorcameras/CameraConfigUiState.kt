/*
 * Holds one immutable snapshot of the camera configuration screen: the editable form fields,
 * connection and loading flags, dialog visibility switches, the latest readings from the camera
 * and sensors, and nested states for APK updates, photo uploads and recordings. Being a data
 * class, each change is expressed as a new instance.
 */
package com.example.configuradorcameras

/**
 * Form inputs such as the Wi-Fi timeout stay as String, so a half-typed value can be held. Null
 * means not yet read. imageBytes is a ByteArray, so the generated equals compares it by reference,
 * not by content.
 */
data class CameraConfigUiState(
    val ip: String = "192.168.80.1",
    val osd1: String = "",
    val osd2: String = "",
    val wifiTimeoutSeconds: String = DEFAULT_WIFI_TIMEOUT_SECONDS.toString(),
    val ssid: String = "",
    val isCameraConnected: Boolean = false,
    val isLoading: Boolean = false,
    val statusMessage: String? = null,
    val errorMessage: String? = null,
    val showStatusDialog: Boolean = false,
    val operationSteps: List<OperationStepStatus> = emptyList(),
    val snapshot: CameraSnapshot? = null,
    val apkUpdateState: ApkUpdateUiState = ApkUpdateUiState(),
    val storedNotificationCount: Int = 0,
    val imageBytes: ByteArray? = null,
    val isFetchingImage: Boolean = false,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val compassAzimuth: Float? = null,
    val photoUploadState: PhotoUploadState = PhotoUploadState.Idle,
    val lastUploadedPhotoAt: Long? = null,
    val isSendingStoredNotifications: Boolean = false,
    val showOpenWifiSettingsButton: Boolean = false,
    val appVersionName: String = BuildConfig.VERSION_NAME,
    val appVersionCode: Int = BuildConfig.VERSION_CODE,
    val isOpenIpcUnlocked: Boolean = false,
    val mirror: Boolean? = null,
    val flip: Boolean? = null,
    val persistentConfig: CameraPersistentConfig? = null,
    val firmwareInfoText: String? = null,
    val showFirmwareInfoDialog: Boolean = false,
    val showClearConfigDialog: Boolean = false,
    val showRebootDialog: Boolean = false,
    val showUpdatePromptDialog: Boolean = false,
    val recordingStatus: RecordingStatus = RecordingStatus.UNKNOWN,
    val recordingStatusMessage: String? = null,
    val recordingsState: RecordingsBrowserState = RecordingsBrowserState()
)
