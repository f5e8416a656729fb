/*
 * Keeps the configurator's whole screen state in one MutableStateFlow, exposed read-only as
 * uiState. The state is replaced only through update with copy(), so concurrent coroutines each
 * apply their change to the latest state. Field setters and dialog flags change state
 * synchronously. Camera, notification and app-update actions launch in viewModelScope: they set a
 * busy flag or status, call CameraRepository, PushoverRepository or ApkUpdateRepository, then
 * write the outcome back as messages, OperationStepStatus lists, or the nested browser and update
 * states. connect is the only shown place that points the repository at the typed IP. It also
 * loads the snapshot, mirror, flip and text fields that later applies and toggles send back. The
 * top-level helpers build default SSIDs, OSD suffixes and shell values.
 */
package com.example.configuradorcameras

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the screen state and runs each job through the repositories; every change is a copy() of
 * the state.
 */
class CameraConfigViewModel(
    private val cameraRepository: CameraRepository,
    private val pushoverRepository: PushoverRepository,
    private val apkUpdateRepository: ApkUpdateRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CameraConfigUiState())
    val uiState: StateFlow<CameraConfigUiState> = _uiState.asStateFlow()

    init {
        // Loads the stored notification count as soon as the view model exists; refreshStoredCount
        // runs again after each action that stores or sends records.
        refreshStoredCount()
    }

    /**
     * Each setter replaces one field of the current state; none of them reaches the camera until
     * connect or applyConfiguration reads the value.
     */
    fun onIpChange(value: String) = _uiState.update { it.copy(ip = value) }
    fun onOsd1Change(value: String) = _uiState.update { it.copy(osd1 = value) }
    fun onOsd2Change(value: String) = _uiState.update { it.copy(osd2 = value) }
    fun onWifiTimeoutChange(value: String) = _uiState.update { it.copy(wifiTimeoutSeconds = value) }
    fun onSsidChange(value: String) = _uiState.update { it.copy(ssid = value) }
    fun onLocationChanged(latitude: Double, longitude: Double) =
        _uiState.update { it.copy(latitude = latitude, longitude = longitude) }
    fun onAzimuthChanged(azimuth: Float) = _uiState.update { it.copy(compassAzimuth = azimuth) }
    /**
     * Sets the flag without any check, and nothing in this class clears it again.
     */
    fun unlockOpenIpc() = _uiState.update { it.copy(isOpenIpcUnlocked = true) }

    /**
     * Clears every dialog flag whichever dialog called it, while operationSteps and the other
     * results stay in state.
     */
    fun dismissDialogs() = _uiState.update {
        it.copy(
            showStatusDialog = false, showFirmwareInfoDialog = false, showClearConfigDialog = false,
            showRebootDialog = false, showUpdatePromptDialog = false
        )
    }

    fun connect() = viewModelScope.launch {
        // The base URL is set from the IP before the ping, so the ping and everything after it go
        // to the address typed at click time.
        cameraRepository.updateBaseUrlFromIp(_uiState.value.ip)
        _uiState.update { it.copy(isLoading = true, errorMessage = null, statusMessage = null) }
        // mapCatching runs collectSnapshot only after a successful ping, and getOrThrow turns a
        // snapshot failure into the same failed Result, so both failures reach onFailure.
        val snapshot = cameraRepository.pingCamera().mapCatching { cameraRepository.collectSnapshot().getOrThrow() }
        snapshot.onSuccess { snap ->
            val persistent = snap.persistentConfig
            // Text fields keep what the user typed when the camera has no persistent config. The
            // timeout becomes text, so a snapshot without one gives "600". Mirror and flip prefer
            // the live snapshot values over the saved config.
            _uiState.update { state ->
                state.copy(
                    isLoading = false, isCameraConnected = true, showOpenWifiSettingsButton = false,
                    snapshot = snap, persistentConfig = persistent,
                    osd1 = persistent?.osd1 ?: state.osd1,
                    osd2 = persistent?.osd2 ?: state.osd2,
                    wifiTimeoutSeconds = (snap.wifiTimeoutSeconds ?: DEFAULT_WIFI_TIMEOUT_SECONDS).toString(),
                    ssid = extractSsidSuffix(snap.ssid),
                    mirror = snap.mirror ?: persistent?.mirror,
                    flip = snap.flip ?: persistent?.flip,
                    statusMessage = "Conectado a ${cameraRepository.currentIp()}"
                )
            }
            // refreshImage launches its own coroutine, so the connect job does not wait for the
            // picture.
            refreshImage()
        }.onFailure { error ->
            _uiState.update {
                // A failure keeps the previous snapshot and fields but reveals the Wi-Fi settings
                // button.
                it.copy(
                    isLoading = false, isCameraConnected = false, showOpenWifiSettingsButton = true,
                    errorMessage = "Falha ao conectar na câmera: ${error.message}"
                )
            }
        }
    }

    fun refreshImage() = viewModelScope.launch {
        _uiState.update { it.copy(isFetchingImage = true) }
        val image = cameraRepository.getImage()
        _uiState.update {
            it.copy(
                isFetchingImage = false, imageBytes = image.getOrNull() ?: it.imageBytes,
                errorMessage = image.exceptionOrNull()?.let { e -> "Falha ao obter imagem: ${e.message}" }
            )
        }
    }

    fun applyConfiguration() = viewModelScope.launch {
        // One read of the state feeds the whole run, so edits typed while it runs are not sent,
        // and the later notification uses these same values.
        val state = _uiState.value
        // For example, " 300 " gives 300, while "" or "abc" gives 600.
        val seconds = state.wifiTimeoutSeconds.trim().toIntOrNull() ?: DEFAULT_WIFI_TIMEOUT_SECONDS
        // A blank SSID field is replaced by one derived from the OSD texts before
        // ensureCameraSsidPrefix is applied.
        val ssid = ensureCameraSsidPrefix(state.ssid.ifBlank { buildDefaultSsid(state.osd1, state.osd2) })
        val config = CameraPersistentConfig(state.osd1, state.osd2, seconds, ssid, state.mirror, state.flip)
        _uiState.update { it.copy(isLoading = true, operationSteps = emptyList()) }
        // Every repository call runs, in this order, while the list is built; a failed step does
        // not stop later ones, and step() records each outcome with its detail.
        val steps = listOf(
            step("Configuração persistente", cameraRepository.writePersistentConfig(config)),
            step("Tempo do Wi-Fi ($seconds s)", cameraRepository.writeWifiTimeout(seconds)),
            step("SSID ($ssid)", cameraRepository.writeSsid(ssid)),
            step("Sincronizar hora", cameraRepository.syncCameraTime()),
            step("Recarregar majestic", cameraRepository.reloadMajestic())
        )
        // For example, a failed SSID write with detail "status 1" adds the line "SSID (…): ERRO
        // status 1" to the summary stored with the notification.
        val summary = steps.joinToString("\n") { "${it.title}: ${if (it.isSuccess) "OK" else "ERRO ${it.detail}"}" }
        _uiState.update {
            // The SSID field is stored back through extractSsidSuffix. The status names the OSD
            // pair, so osd1 "A" and osd2 "B" give "A-B"; when both are blank, it names the IP
            // instead.
            it.copy(
                isLoading = false, operationSteps = steps, showStatusDialog = true, persistentConfig = config,
                ssid = extractSsidSuffix(ssid), statusMessage = "Configuração aplicada (${buildOsdSuffix(state.osd1, state.osd2) ?: state.ip})"
            )
        }
        // After the status dialog is raised, a fresh image is fetched for the notification,
        // falling back to the bytes held when the run began.
        val image = cameraRepository.getImage().getOrNull() ?: state.imageBytes
        // The camera's own config text is preferred; without it, the record carries the JSON of
        // the config that was just written.
        val rawSettings = cameraRepository.fetchConfig().getOrNull()?.toString() ?: cameraRepository.gson.toJson(config)
        // The notification is only stored here, not sent; sendStoredRecords delivers pending ones
        // later, and a storage failure only sets errorMessage.
        pushoverRepository.storeCameraConfigurationNotification(
            state.ip, state.osd1, state.osd2, summary, image, rawSettings,
            state.latitude, state.longitude, state.compassAzimuth
        ).onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        refreshStoredCount()
    }

    /**
     * A null flag counts as false, so the first toggle before any connect sends true.
     */
    fun toggleMirror() = setImageFlag("mirror", !(_uiState.value.mirror ?: false)) { s, v -> s.copy(mirror = v) }
    fun toggleFlip() = setImageFlag("flip", !(_uiState.value.flip ?: false)) { s, v -> s.copy(flip = v) }

    private fun setImageFlag(
        key: String, value: Boolean, apply: (CameraConfigUiState, Boolean) -> CameraConfigUiState
    ) = viewModelScope.launch {
        // Builds e.g. "cli -s .image.mirror true". mapCatching turns a completed command with a
        // failing SshResult into a failure carrying stderr, or "status <n>" when stderr is blank.
        // State changes only after the camera accepts the value.
        cameraRepository.applyCommands(listOf("cli -s .image.$key ${value.toShellValue()}"))
            .mapCatching { check(it.isSuccess) { it.stderr.ifBlank { "status ${it.exitStatus}" } } }
            .onSuccess { _uiState.update { apply(it, value).copy(statusMessage = "$key: ${value.toShellValue()}") } }
            .onFailure { e -> report("Falha ao alterar $key", e) }
    }

    fun syncTime() = viewModelScope.launch {
        cameraRepository.syncCameraTime()
            .onSuccess { _uiState.update { it.copy(statusMessage = "Hora da câmera sincronizada") } }
            .onFailure { e -> report("Falha ao sincronizar hora", e) }
    }

    fun showFirmwareInfo() = viewModelScope.launch {
        // Reads the release file from the camera and opens the info dialog only on success; a
        // failure goes to errorMessage instead.
        cameraRepository.readRemoteFile(FIRMWARE_RELEASE_FILE)
            .onSuccess { text -> _uiState.update { it.copy(firmwareInfoText = text, showFirmwareInfoDialog = true) } }
            .onFailure { e -> report("Falha ao ler informações do firmware", e) }
    }

    fun updateFirmware(context: Context) = viewModelScope.launch {
        _uiState.update { it.copy(isLoading = true, operationSteps = emptyList()) }
        val steps = mutableListOf<OperationStepStatus>()
        // runCatching turns any exception from the loader into a failed Result, which step()
        // records as the first step.
        val bytes = runCatching { FirmwareImageLoader(context)(this) }
        steps += step("Ler imagem do firmware", bytes)
        // The upload runs only when the image was read, and sysupgrade only when the upload Result
        // succeeded, so the step list holds one to three entries.
        bytes.onSuccess { data ->
            val upload = cameraRepository.uploadFile(FIRMWARE_REMOTE_PATH, data)
            steps += step("Enviar imagem (${data.size} bytes)", upload)
            if (upload.isSuccess) steps += step("sysupgrade", cameraRepository.runSysupgrade(arrayOf("--rootfs=$FIRMWARE_REMOTE_PATH")))
        }
        // For example, a failed read leaves a single failed step, which gives no status message
        // and sets the firmware error.
        val ok = steps.all { it.isSuccess }
        _uiState.update {
            it.copy(
                isLoading = false, operationSteps = steps, showStatusDialog = true,
                statusMessage = if (ok) "Atualização de firmware enviada" else null,
                errorMessage = if (ok) null else "Falha na atualização de firmware"
            )
        }
    }

    fun requestClearConfig() = _uiState.update { it.copy(showClearConfigDialog = true) }
    fun requestReboot() = _uiState.update { it.copy(showRebootDialog = true) }

    fun confirmClearConfig() = viewModelScope.launch {
        dismissDialogs()
        // Clearing writes a default CameraPersistentConfig, and the local copy becomes that
        // default only after the write succeeds.
        cameraRepository.writePersistentConfig(CameraPersistentConfig())
            .onSuccess { _uiState.update { it.copy(persistentConfig = CameraPersistentConfig(), statusMessage = "Configuração apagada") } }
            .onFailure { e -> report("Falha ao apagar configuração", e) }
    }

    fun confirmReboot() = viewModelScope.launch {
        // Dialogs close before the command runs, so the confirmation disappears even when the
        // reboot fails.
        dismissDialogs()
        cameraRepository.rebootCamera()
            .onSuccess { _uiState.update { it.copy(statusMessage = "Câmera reiniciando", isCameraConnected = false) } }
            .onFailure { e -> report("Falha ao reiniciar", e) }
    }

    fun checkRecording() = viewModelScope.launch {
        val result = cameraRepository.checkRecordingStatus()
        _uiState.update {
            it.copy(
                recordingStatus = when (result.getOrNull()) {
                    true -> RecordingStatus.RECORDING
                    false -> RecordingStatus.NOT_RECORDING
                    null -> RecordingStatus.ERROR
                },
                recordingStatusMessage = result.fold(
                    { rec -> if (rec) "Gravando no microSD hoje" else "Sem gravações de hoje no microSD" },
                    { e -> e.message }
                )
            )
        }
    }

    /**
     * The default argument is read at call time, so a call without a path reloads the folder now
     * shown. currentPath is set before listing, so a failed listing still moves to the new path,
     * with no entries and the error message.
     */
    fun loadRecordings(path: String = _uiState.value.recordingsState.currentPath) = viewModelScope.launch {
        _uiState.update { it.copy(recordingsState = it.recordingsState.copy(currentPath = path, isLoading = true, errorMessage = null)) }
        val result = cameraRepository.listRecordings(path)
        _uiState.update {
            it.copy(
                recordingsState = it.recordingsState.copy(
                    isLoading = false, entries = result.getOrDefault(emptyList()),
                    errorMessage = result.exceptionOrNull()?.message
                )
            )
        }
    }

    fun navigateRecordingsUp() {
        val current = _uiState.value.recordingsState.currentPath
        if (_uiState.value.recordingsState.canNavigateUp) {
            // For example, "/mnt/mmcblk0p1/a/b" becomes "/mnt/mmcblk0p1/a", while "/a" yields an
            // empty prefix and goes to RECORDINGS_ROOT_PATH.
            loadRecordings(current.substringBeforeLast('/').ifEmpty { RECORDINGS_ROOT_PATH })
        }
    }

    /**
     * Both values come straight from the repository, and the player sends the headers with its
     * video request.
     */
    fun recordingStreamUrl(entry: CameraRecordingEntry): String = cameraRepository.buildRecordingStreamUrl(entry.path)
    fun recordingStreamHeaders(): Map<String, String> = cameraRepository.streamAuthorizationHeaders()

    fun takePhotoRecord(photoDir: File) = viewModelScope.launch {
        _uiState.update { it.copy(photoUploadState = PhotoUploadState.Capturing) }
        // The state is read after the Capturing update, so the metadata uses the location and OSD
        // texts present at that moment.
        val state = _uiState.value
        // The same timestamp names the file and also goes into the metadata and
        // lastUploadedPhotoAt.
        val now = System.currentTimeMillis()
        // A failure of the image fetch, of the file write, or of storePhotoRecord (through
        // getOrThrow) ends in the Failure state.
        val result = cameraRepository.getImage().mapCatching { bytes ->
            _uiState.update { it.copy(photoUploadState = PhotoUploadState.Saving, imageBytes = bytes) }
            // Writes foto_<millis>.jpg, creating the photos folder first when it is missing.
            val file = File(photoDir, "foto_$now.jpg").apply { parentFile?.mkdirs(); writeBytes(bytes) }
            val metadata = PhotoMetadata(state.latitude, state.longitude, state.compassAzimuth, now)
            pushoverRepository.storePhotoRecord(cameraRepository.currentIp(), state.osd1, state.osd2, metadata, file).getOrThrow()
        }
        _uiState.update {
            result.fold(
                { _ -> it.copy(photoUploadState = PhotoUploadState.Success("Registro de foto salvo"), lastUploadedPhotoAt = now) },
                { e -> it.copy(photoUploadState = PhotoUploadState.Failure(e.message ?: "Falha ao registrar foto")) }
            )
        }
        refreshStoredCount()
    }

    fun sendStoredRecords() = viewModelScope.launch {
        _uiState.update { it.copy(isSendingStoredNotifications = true) }
        // A success string becomes the status and clears the error, while a failure clears the
        // status.
        val result = pushoverRepository.sendPendingNotifications()
        _uiState.update {
            it.copy(
                isSendingStoredNotifications = false,
                statusMessage = result.getOrNull(), errorMessage = result.exceptionOrNull()?.message
            )
        }
        refreshStoredCount()
    }

    fun checkForAppUpdate() = viewModelScope.launch {
        updateApk { it.copy(status = ApkUpdateStatusType.CHECKING, lastError = null) }
        // Any exception from the check sets ERROR with its message, and a check that finds no
        // update ends as UP_TO_DATE.
        runCatching { apkUpdateRepository.checkForUpdate() }
            .onSuccess { status ->
                val type = if (status.isUpdateAvailable) ApkUpdateStatusType.AVAILABLE else ApkUpdateStatusType.UP_TO_DATE
                updateApk { it.copy(status = type, manifest = status.manifest) }
                // The prompt flag follows each result, so a check that finds no update also hides
                // a prompt left open.
                _uiState.update { it.copy(showUpdatePromptDialog = status.isUpdateAvailable) }
            }
            .onFailure { e -> updateApk { it.copy(status = ApkUpdateStatusType.ERROR, lastError = e.message) } }
    }

    fun downloadAppUpdate() = viewModelScope.launch {
        // Without a manifest from an earlier check, the call does nothing.
        val manifest = _uiState.value.apkUpdateState.manifest ?: return@launch
        _uiState.update { it.copy(showUpdatePromptDialog = false) }
        updateApk { it.copy(status = ApkUpdateStatusType.DOWNLOADING, downloadProgressPercent = 0) }
        runCatching {
            val handle = apkUpdateRepository.enqueueDownload(manifest)
            // The download id is stored before waiting, and each progress callback overwrites the
            // percent and byte counts.
            updateApk { it.copy(downloadId = handle.id) }
            apkUpdateRepository.awaitDownload(handle) { p ->
                updateApk { it.copy(downloadProgressPercent = p.percent, bytesDownloaded = p.bytesDownloaded, totalBytes = p.totalBytes) }
            }
        }.onSuccess { file -> updateApk { it.copy(status = ApkUpdateStatusType.READY_TO_INSTALL, downloadedFile = file) } }
            .onFailure { e -> updateApk { it.copy(status = ApkUpdateStatusType.ERROR, lastError = e.message) } }
    }

    /**
     * Runs synchronously: INSTALLING stays set once the installer starts, and only an exception
     * from startActivity turns it into ERROR.
     */
    fun installAppUpdate(context: Context) {
        val file = _uiState.value.apkUpdateState.downloadedFile ?: return
        updateApk { it.copy(status = ApkUpdateStatusType.INSTALLING) }
        runCatching { context.startActivity(apkUpdateRepository.buildInstallIntent(file)) }
            .onFailure { e -> updateApk { it.copy(status = ApkUpdateStatusType.ERROR, lastError = e.message) } }
    }

    /**
     * Applies the change to the nested update state inside one atomic update of the whole state.
     */
    private fun updateApk(change: (ApkUpdateUiState) -> ApkUpdateUiState) =
        _uiState.update { it.copy(apkUpdateState = change(it.apkUpdateState)) }

    /**
     * Launched as its own coroutine, so callers continue before the count arrives.
     */
    private fun refreshStoredCount() = viewModelScope.launch {
        val count = pushoverRepository.getStoredNotificationCount()
        _uiState.update { it.copy(storedNotificationCount = count) }
    }

    private fun report(prefix: String, error: Throwable) =
        _uiState.update { it.copy(errorMessage = "$prefix: ${error.message}") }

    /**
     * The detail is the exception's message or, for an unsuccessful SshResult, its stderr or
     * "status <n>" when stderr is blank; the step counts as successful exactly when the detail is
     * null.
     */
    private fun step(title: String, result: Result<*>): OperationStepStatus {
        val sshFailure = (result.getOrNull() as? SshResult)?.takeIf { !it.isSuccess }
        val detail = result.exceptionOrNull()?.message ?: sshFailure?.let { it.stderr.ifBlank { "status ${it.exitStatus}" } }
        return OperationStepStatus(title, detail == null, detail)
    }

    private companion object {
        /**
         * Paths on the camera: the file shown as firmware information, and the upload target
         * passed to sysupgrade as --rootfs.
         */
        const val FIRMWARE_RELEASE_FILE = "/etc/os-release"
        const val FIRMWARE_REMOTE_PATH = "/tmp/rootfs.squashfs.gk7205v200"
    }
}

internal const val DEFAULT_OSD_TEMPLATE = "~FTR-%d.%m.%y-%H:%M:%S~"

/**
 * Used when the timeout field does not parse and when a snapshot reports no timeout.
 */
internal const val DEFAULT_WIFI_TIMEOUT_SECONDS = 600

/**
 * Fallback folder when going up leaves an empty parent path.
 */
internal const val RECORDINGS_ROOT_PATH = "/mnt/mmcblk0p1"

/**
 * The placeholders {osd1} and {osd2} are replaced by the trimmed OSD texts; with this pattern,
 * only osd2 ends up in the SSID.
 */
internal const val DEFAULT_SSID_PATTERN = "{osd2}"

internal fun buildDefaultSsid(osd1: String, osd2: String): String {
    val cleanOsd1 = osd1.trim()
    val cleanOsd2 = osd2.trim()
    // Two blank texts return "" early; when only osd2 is blank, the pattern yields "" and the
    // blank check below returns "" as well.
    if (cleanOsd1.isEmpty() && cleanOsd2.isEmpty()) return ""
    val raw = DEFAULT_SSID_PATTERN
        .replace("{osd1}", cleanOsd1)
        .replace("{osd2}", cleanOsd2)
    // Runs of spaces and hyphens become one hyphen and are stripped from both ends; for example,
    // osd2 " Poste  12 " gives "Poste-12" before the prefix is applied.
    val normalized = raw.replace(Regex("[- ]+"), "-").trim('-', ' ')
    if (normalized.isBlank()) return ""
    return ensureCameraSsidPrefix(normalized)
}

internal fun Boolean.toShellValue(): String = if (this) "true" else "false"

/**
 * For example, (" A ", "B") gives "A-B" and ("", "B") gives "B", while two blank texts give null,
 * which applyConfiguration replaces with the IP.
 */
internal fun buildOsdSuffix(osd1: String, osd2: String): String? {
    val parts = mutableListOf<String>()
    val left = osd1.trim()
    val right = osd2.trim()
    if (left.isNotEmpty()) parts.add(left)
    if (right.isNotEmpty()) parts.add(right)
    return if (parts.isEmpty()) null else parts.joinToString("-")
}

// Quotes the value for a POSIX shell, closing and reopening the quotes around each embedded single quote
internal fun String.singleQuoted(): String {
    val escaped = replace("'", "'\"'\"'")
    return "'$escaped'"
}
