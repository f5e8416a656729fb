/*
 * Renders the camera configurator as a tab row above one scrolling column. Everything it shows
 * comes from the view model's uiState flow, and the user's edits and commands go back to the view
 * model. The four tab bodies and the dialog host all receive the same state snapshot, so one state
 * change recomposes the visible tab and any open dialog together. Fixed texts come from the shared
 * slots object and are cast to the slot type each parameter expects. Texts built at runtime go
 * through Text or LabelButton. The recordings tab also keeps local state of its own: the entry
 * being played and, inside the player, the requested screen orientation.
 */
package com.example.configuradorcameras

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

// Constant slot contents come from the singletons object: this file must declare no composable
// lambda that captures nothing, or the compiler would generate a second class of that name.
private val slots = `ComposableSingletons$CameraConfigScreenKt`

@Composable
fun CameraConfigScreen(viewModel: CameraConfigViewModel) {
    // Collecting as State means each new CameraConfigUiState emitted by the view model recomposes
    // this screen and its tabs.
    val state by viewModel.uiState.collectAsState()
    // rememberSaveable keeps the selected tab across activity recreation, such as a rotation,
    // whereas plain remember would reset it to CONFIG.
    var tab by rememberSaveable { mutableStateOf(CameraSettingsTab.CONFIG) }
    // Labels are looked up by the tab's ordinal, so this list must keep the declaration order of
    // CameraSettingsTab and hold one label per entry; an entry with ordinal 4 or higher would make
    // the index lookup throw.
    val tabLabels = listOf(slots.configTabLabel, slots.imageTabLabel, slots.advancedTabLabel, slots.recordingsTabLabel)
    Column(Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = tab.ordinal) {
            // Clicking a tab only changes local state; the view model is never told which tab is
            // shown.
            CameraSettingsTab.entries.forEach { t -> Tab(selected = tab == t, onClick = { tab = t }, text = tabLabels[t.ordinal].unchecked()) }
        }
        // This one vertical scroll wraps every tab body, so the tab composables emit plain column
        // children and rely on it for scrolling.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            // Status, error and loading lines sit above the tab content, so a message set by an
            // action on one tab stays visible after switching tabs until the view model replaces
            // it.
            state.statusMessage?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            if (state.isLoading) Text("Aguarde...")
            when (tab) {
                CameraSettingsTab.CONFIG -> ConfigTab(state, viewModel)
                CameraSettingsTab.IMAGE -> ImageTab(state, viewModel)
                CameraSettingsTab.ADVANCED -> AdvancedTab(state, viewModel)
                CameraSettingsTab.RECORDINGS -> RecordingsTab(state, viewModel)
            }
        }
    }
    // Dialogs is called after and outside the column, so confirmation and result dialogs appear
    // whichever tab is selected.
    Dialogs(state, viewModel)
}

@Composable
private fun ConfigTab(state: CameraConfigUiState, vm: CameraConfigViewModel) {
    val context = LocalContext.current
    // Each field shows the state value and writes every edit through the view model, so the text
    // round-trips through the StateFlow before it appears; the typed IP is only used when
    // connect() runs.
    OutlinedTextField(state.ip, vm::onIpChange, Modifier.fillMaxWidth(), label = slots.ipFieldLabel.unchecked())
    Button(onClick = { vm.connect() }, content = slots.connectButtonContent.unchecked())
    Text(if (state.isCameraConnected) "Câmera conectada: ${state.ip}" else "Câmera desconectada")
    // This flag is set by a failed connect and cleared by a successful one; the button opens the
    // system Wi-Fi settings screen.
    if (state.showOpenWifiSettingsButton) {
        Button(onClick = { context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }, content = slots.openWifiSettingsButtonContent.unchecked())
    }
    OutlinedTextField(state.osd1, vm::onOsd1Change, Modifier.fillMaxWidth(), label = slots.osd1FieldLabel.unchecked())
    OutlinedTextField(state.osd2, vm::onOsd2Change, Modifier.fillMaxWidth(), label = slots.osd2FieldLabel.unchecked())
    // The timeout is kept as free text; applyConfiguration parses it and falls back to
    // DEFAULT_WIFI_TIMEOUT_SECONDS when it is not an integer.
    OutlinedTextField(state.wifiTimeoutSeconds, vm::onWifiTimeoutChange, Modifier.fillMaxWidth(), label = slots.wifiTimeoutFieldLabel.unchecked())
    OutlinedTextField(state.ssid, vm::onSsidChange, Modifier.fillMaxWidth(), label = slots.ssidFieldLabel.unchecked())
    // Disabled while isLoading, so an apply cannot start while a connect, an apply or a firmware
    // update is still running.
    Button(onClick = { vm.applyConfiguration() }, enabled = !state.isLoading, content = slots.applyConfigurationButtonContent.unchecked())
    // Photos go into a photos folder under the app's internal files directory; takePhotoRecord
    // creates the folder when it is missing.
    Button(onClick = { vm.takePhotoRecord(context.filesDir.resolve("photos")) }, content = slots.takePhotoRecordButtonContent.unchecked())
    Text(
        when (val photo = state.photoUploadState) {
            PhotoUploadState.Idle -> "Foto: nenhum registro nesta sessão"
            PhotoUploadState.Capturing -> "Foto: capturando..."
            PhotoUploadState.Saving -> "Foto: salvando..."
            is PhotoUploadState.Success -> "Foto: ${photo.message ?: "salva"} (${state.lastUploadedPhotoAt})"
            is PhotoUploadState.Failure -> "Foto: ${photo.message}"
        }
    )
    // Location and azimuth stay null, shown as N/A, until the view model receives
    // onLocationChanged or onAzimuthChanged.
    Text("Local: ${state.latitude ?: "N/A"}, ${state.longitude ?: "N/A"} · Bússola: ${state.compassAzimuth ?: "N/A"}")
    Text("Registros armazenados: ${state.storedNotificationCount}")
    Button(onClick = { vm.sendStoredRecords() }, enabled = !state.isSendingStoredNotifications, content = slots.sendStoredRecordsButtonContent.unchecked())
    val apk = state.apkUpdateState
    // Progress and error are appended only when non-null; for example, a progress of 42 with no
    // error gives the status followed by " 42%".
    Text("Atualização do app: ${apk.status}" + (apk.downloadProgressPercent?.let { " $it%" } ?: "") + (apk.lastError?.let { " - $it" } ?: ""))
    Button(onClick = { vm.checkForAppUpdate() }, content = slots.checkForUpdateButtonContent.unchecked())
    // The install button appears only after downloadAppUpdate has stored the downloaded file and
    // set READY_TO_INSTALL.
    if (apk.status == ApkUpdateStatusType.READY_TO_INSTALL) {
        Button(onClick = { vm.installAppUpdate(context) }, content = slots.installUpdateButtonContent.unchecked())
    }
    Text("Versão ${state.appVersionName} (${state.appVersionCode})")
}

@Composable
private fun ImageTab(state: CameraConfigUiState, vm: CameraConfigViewModel) {
    // Decoding is remembered per byte array, and ByteArray keys compare by identity, so decoding
    // repeats only when the view model stores a new array. decodeByteArray returns null for data
    // it cannot decode, which falls through to the byte-count text.
    val bitmap = remember(state.imageBytes) { state.imageBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } }
    if (bitmap != null) Image(bitmap.asImageBitmap(), "Imagem da câmera", Modifier.fillMaxWidth().height(240.dp))
    else Text(if (state.imageBytes == null) "Sem imagem" else "Imagem recebida (${state.imageBytes.size} bytes)")
    if (state.isFetchingImage) Text("Obtendo imagem...")
    Button(onClick = { vm.refreshImage() }, content = slots.refreshImageButtonContent.unchecked())
    // mirror and flip stay null, shown as ?, until a connect reads them; the toggle actions treat
    // null as false.
    Text("Espelhado: ${state.mirror ?: "?"} · Invertido: ${state.flip ?: "?"}")
    Row {
        Button(onClick = { vm.toggleMirror() }, content = slots.mirrorButtonContent.unchecked())
        Button(onClick = { vm.toggleFlip() }, content = slots.flipButtonContent.unchecked())
    }
    // Falls back to DEFAULT_OSD_TEMPLATE when there is no snapshot yet or the snapshot carries no
    // template.
    Text("Modelo OSD: ${state.snapshot?.osdTemplate ?: DEFAULT_OSD_TEMPLATE}")
}

@Composable
private fun AdvancedTab(state: CameraConfigUiState, vm: CameraConfigViewModel) {
    val context = LocalContext.current
    Button(onClick = { vm.syncTime() }, content = slots.syncTimeButtonContent.unchecked())
    Button(onClick = { vm.showFirmwareInfo() }, content = slots.firmwareInfoButtonContent.unchecked())
    Button(onClick = { vm.checkRecording() }, content = slots.checkRecordingButtonContent.unchecked())
    Text("Gravação: ${state.recordingStatus}" + (state.recordingStatusMessage?.let { " - $it" } ?: ""))
    // Clear and reboot only raise confirmation flags here; the camera commands run from the
    // confirm buttons in Dialogs.
    Button(onClick = { vm.requestClearConfig() }, content = slots.clearConfigButtonContent.unchecked())
    Button(onClick = { vm.requestReboot() }, content = slots.rebootButtonContent.unchecked())
    // The unlock only sets a flag in the view model's state, so the firmware button stays hidden
    // until then, and again with any new view model instance.
    if (state.isOpenIpcUnlocked) {
        Button(onClick = { vm.updateFirmware(context) }, enabled = !state.isLoading, content = slots.updateFirmwareButtonContent.unchecked())
    } else {
        TextButton(onClick = { vm.unlockOpenIpc() }, content = slots.unlockOpenIpcButtonContent.unchecked())
    }
}

@Composable
private fun RecordingsTab(state: CameraConfigUiState, vm: CameraConfigViewModel) {
    val browser = state.recordingsState
    // The entry being played is local to this composition; a non-null value shows PlayerDialog,
    // and closing the dialog sets it back to null.
    var playing by remember { mutableStateOf<CameraRecordingEntry?>(null) }
    // Because it is keyed on the view model, this runs each time the tab enters composition and
    // reloads the current path, so returning to the tab refreshes the listing.
    LaunchedEffect(vm) { vm.loadRecordings() }
    Text("Pasta: ${browser.currentPath}")
    if (browser.canNavigateUp) Button(onClick = { vm.navigateRecordingsUp() }, content = slots.navigateUpButtonContent.unchecked())
    if (browser.isLoading) Text("Carregando...")
    browser.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    browser.entries.forEach { entry ->
        Text(
            (if (entry.isDirectory) "[pasta] " else "[vídeo] ") + entry.name,
            Modifier.fillMaxWidth().clickable { if (entry.isDirectory) vm.loadRecordings(entry.path) else playing = entry }.padding(8.dp)
        )
    }
    // The URL and the headers both come from the repository through the view model, and the
    // headers are sent with the player's video request.
    playing?.let { entry -> PlayerDialog(vm.recordingStreamUrl(entry), vm.recordingStreamHeaders()) { playing = null } }
}

@Composable
private fun PlayerDialog(url: String, headers: Map<String, String>, onClose: () -> Unit) {
    val activity = LocalContext.current as? Activity
    // Starts at System, which maps to SCREEN_ORIENTATION_UNSPECIFIED.
    var orientation by remember { mutableStateOf(ViewerOrientation.System) }
    // Runs on first composition and again whenever a button changes the orientation, pushing the
    // choice to the hosting activity; when the context is not an Activity, nothing is requested.
    LaunchedEffect(orientation) {
        activity?.requestedOrientation = when (orientation) {
            ViewerOrientation.System -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            ViewerOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ViewerOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = { LabelButton("Fechar", onClose) },
        title = slots.playerDialogTitle.unchecked(),
        text = {
            Column {
                // One button per ViewerOrientation entry, with the current one shown in brackets,
                // e.g. "[Landscape]".
                Row { ViewerOrientation.entries.forEach { o -> LabelButton(if (o == orientation) "[${o.name}]" else o.name) { orientation = o } } }
                // The factory runs once when the view is created: it sets the URI with the request
                // headers and starts playback at once. There is no update block, so a later change
                // of url does not reload the view.
                AndroidView({ VideoView(it).apply { setVideoURI(Uri.parse(url), headers); start() } }, Modifier.fillMaxWidth().height(200.dp))
                Text(url)
            }
        }
    )
}

@Composable
private fun Dialogs(state: CameraConfigUiState, vm: CameraConfigViewModel) {
    // Each dialog has its own flag, but dismissDialogs clears all five flags at once, so closing
    // any dialog also closes any other that was raised.
    if (state.showStatusDialog) AlertDialog(
        onDismissRequest = { vm.dismissDialogs() },
        confirmButton = { TextButton(onClick = { vm.dismissDialogs() }, content = slots.statusDialogCloseButtonContent.unchecked()) },
        title = slots.statusDialogTitle.unchecked(),
        text = {
            Column {
                // One line per step from the last apply or firmware update; for example, a failed
                // step titled "Sincronizar hora" with detail "status 1" renders as "✘ Sincronizar
                // hora: status 1" in the error color.
                state.operationSteps.forEach { step ->
                    Text(
                        "${if (step.isSuccess) "✔" else "✘"} ${step.title}" + (step.detail?.let { ": $it" } ?: ""),
                        color = if (step.isSuccess) Color(0xFF2E7D32) else MaterialTheme.colorScheme.error
                    )
                }
            }
        }
    )
    // firmwareInfoText is null until showFirmwareInfo succeeds, and orEmpty then shows an empty
    // body.
    if (state.showFirmwareInfoDialog) AlertDialog(
        onDismissRequest = { vm.dismissDialogs() },
        confirmButton = { TextButton(onClick = { vm.dismissDialogs() }, content = slots.firmwareInfoDialogOkButtonContent.unchecked()) },
        title = slots.firmwareInfoDialogTitle.unchecked(),
        text = { Text(state.firmwareInfoText.orEmpty()) }
    )
    // Confirm calls confirmClearConfig, which dismisses the dialogs itself before writing the
    // empty config.
    if (state.showClearConfigDialog) AlertDialog(
        onDismissRequest = { vm.dismissDialogs() },
        confirmButton = { TextButton(onClick = { vm.confirmClearConfig() }, content = slots.clearConfigConfirmButtonContent.unchecked()) },
        dismissButton = { LabelButton("Cancelar") { vm.dismissDialogs() } },
        title = slots.clearConfigDialogTitle.unchecked(),
        text = slots.clearConfigDialogText.unchecked()
    )
    // Same pattern as the clear dialog: confirmReboot dismisses first, then reboots and marks the
    // camera disconnected.
    if (state.showRebootDialog) AlertDialog(
        onDismissRequest = { vm.dismissDialogs() },
        confirmButton = { TextButton(onClick = { vm.confirmReboot() }, content = slots.rebootConfirmButtonContent.unchecked()) },
        dismissButton = { LabelButton("Cancelar") { vm.dismissDialogs() } },
        title = slots.rebootDialogTitle.unchecked(),
        text = slots.rebootDialogText.unchecked()
    )
    // Download hides this prompt from inside downloadAppUpdate, while "Depois" only dismisses it
    // and leaves the manifest in state; the body is empty when no manifest is stored.
    if (state.showUpdatePromptDialog) AlertDialog(
        onDismissRequest = { vm.dismissDialogs() },
        confirmButton = { TextButton(onClick = { vm.downloadAppUpdate() }, content = slots.updateDownloadButtonContent.unchecked()) },
        dismissButton = { TextButton(onClick = { vm.dismissDialogs() }, content = slots.updateLaterButtonContent.unchecked()) },
        title = slots.updatePromptDialogTitle.unchecked(),
        text = { Text(state.apkUpdateState.manifest?.let { "Versão ${it.versionName}\n${it.changelog.orEmpty()}" }.orEmpty()) }
    )
}

/**
 * Text button for labels built at runtime, used where the slots object provides no fixed content.
 */
@Composable
private fun LabelButton(label: String, onClick: () -> Unit) = TextButton(onClick = onClick) { Text(label) }
