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

// Constant slot contents come from the given singletons object: this file must declare no composable
// lambda that captures nothing, or the compiler would generate a second class of that name.
private val s = `ComposableSingletons$CameraConfigScreenKt`

@Composable
fun CameraConfigScreen(viewModel: CameraConfigViewModel) {
    val state by viewModel.uiState.collectAsState()
    var tab by rememberSaveable { mutableStateOf(CameraSettingsTab.CONFIG) }
    val tabLabels = listOf(s.`lambda$435709377`, s.`lambda$_911252668`, s.`lambda$1917262106`, s.`lambda$770721593`)
    Column(Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = tab.ordinal) {
            CameraSettingsTab.entries.forEach { t -> Tab(selected = tab == t, onClick = { tab = t }, text = tabLabels[t.ordinal].unchecked()) }
        }
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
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
    Dialogs(state, viewModel)
}

@Composable
private fun ConfigTab(state: CameraConfigUiState, vm: CameraConfigViewModel) {
    val context = LocalContext.current
    OutlinedTextField(state.ip, vm::onIpChange, Modifier.fillMaxWidth(), label = s.`lambda$1384129809`.unchecked())
    Button(onClick = { vm.connect() }, content = s.`lambda$_1168396168`.unchecked())
    Text(if (state.isCameraConnected) "Câmera conectada: ${state.ip}" else "Câmera desconectada")
    if (state.showOpenWifiSettingsButton) {
        Button(onClick = { context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }, content = s.`lambda$2083028661`.unchecked())
    }
    OutlinedTextField(state.osd1, vm::onOsd1Change, Modifier.fillMaxWidth(), label = s.`lambda$_1520437536`.unchecked())
    OutlinedTextField(state.osd2, vm::onOsd2Change, Modifier.fillMaxWidth(), label = s.`lambda$_1997738938`.unchecked())
    OutlinedTextField(state.wifiTimeoutSeconds, vm::onWifiTimeoutChange, Modifier.fillMaxWidth(), label = s.`lambda$_1231164677`.unchecked())
    OutlinedTextField(state.ssid, vm::onSsidChange, Modifier.fillMaxWidth(), label = s.`lambda$1968191497`.unchecked())
    Button(onClick = { vm.applyConfiguration() }, enabled = !state.isLoading, content = s.`lambda$_1654374664`.unchecked())
    Button(onClick = { vm.takePhotoRecord(context.filesDir.resolve("photos")) }, content = s.`lambda$_1225583405`.unchecked())
    Text(
        when (val photo = state.photoUploadState) {
            PhotoUploadState.Idle -> "Foto: nenhum registro nesta sessão"
            PhotoUploadState.Capturing -> "Foto: capturando..."
            PhotoUploadState.Saving -> "Foto: salvando..."
            is PhotoUploadState.Success -> "Foto: ${photo.message ?: "salva"} (${state.lastUploadedPhotoAt})"
            is PhotoUploadState.Failure -> "Foto: ${photo.message}"
        }
    )
    Text("Local: ${state.latitude ?: "N/A"}, ${state.longitude ?: "N/A"} · Bússola: ${state.compassAzimuth ?: "N/A"}")
    Text("Registros armazenados: ${state.storedNotificationCount}")
    Button(onClick = { vm.sendStoredRecords() }, enabled = !state.isSendingStoredNotifications, content = s.`lambda$_799028907`.unchecked())
    val apk = state.apkUpdateState
    Text("Atualização do app: ${apk.status}" + (apk.downloadProgressPercent?.let { " $it%" } ?: "") + (apk.lastError?.let { " - $it" } ?: ""))
    Button(onClick = { vm.checkForAppUpdate() }, content = s.`lambda$_2109374969`.unchecked())
    if (apk.status == ApkUpdateStatusType.READY_TO_INSTALL) {
        Button(onClick = { vm.installAppUpdate(context) }, content = s.`lambda$_2080929162`.unchecked())
    }
    Text("Versão ${state.appVersionName} (${state.appVersionCode})")
}

@Composable
private fun ImageTab(state: CameraConfigUiState, vm: CameraConfigViewModel) {
    val bitmap = remember(state.imageBytes) { state.imageBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } }
    if (bitmap != null) Image(bitmap.asImageBitmap(), "Imagem da câmera", Modifier.fillMaxWidth().height(240.dp))
    else Text(if (state.imageBytes == null) "Sem imagem" else "Imagem recebida (${state.imageBytes.size} bytes)")
    if (state.isFetchingImage) Text("Obtendo imagem...")
    Button(onClick = { vm.refreshImage() }, content = s.`lambda$1917691611`.unchecked())
    Text("Espelhado: ${state.mirror ?: "?"} · Invertido: ${state.flip ?: "?"}")
    Row {
        Button(onClick = { vm.toggleMirror() }, content = s.`lambda$1845115995`.unchecked())
        Button(onClick = { vm.toggleFlip() }, content = s.`lambda$_79042892`.unchecked())
    }
    Text("Modelo OSD: ${state.snapshot?.osdTemplate ?: DEFAULT_OSD_TEMPLATE}")
}

@Composable
private fun AdvancedTab(state: CameraConfigUiState, vm: CameraConfigViewModel) {
    val context = LocalContext.current
    Button(onClick = { vm.syncTime() }, content = s.`lambda$1034355989`.unchecked())
    Button(onClick = { vm.showFirmwareInfo() }, content = s.`lambda$442573348`.unchecked())
    Button(onClick = { vm.checkRecording() }, content = s.`lambda$2089713729`.unchecked())
    Text("Gravação: ${state.recordingStatus}" + (state.recordingStatusMessage?.let { " - $it" } ?: ""))
    Button(onClick = { vm.requestClearConfig() }, content = s.`lambda$1922843378`.unchecked())
    Button(onClick = { vm.requestReboot() }, content = s.`lambda$668642785`.unchecked())
    if (state.isOpenIpcUnlocked) {
        Button(onClick = { vm.updateFirmware(context) }, enabled = !state.isLoading, content = s.`lambda$_69448654`.unchecked())
    } else {
        TextButton(onClick = { vm.unlockOpenIpc() }, content = s.`lambda$_1945569420`.unchecked())
    }
}

@Composable
private fun RecordingsTab(state: CameraConfigUiState, vm: CameraConfigViewModel) {
    val browser = state.recordingsState
    var playing by remember { mutableStateOf<CameraRecordingEntry?>(null) }
    LaunchedEffect(vm) { vm.loadRecordings() }
    Text("Pasta: ${browser.currentPath}")
    if (browser.canNavigateUp) Button(onClick = { vm.navigateRecordingsUp() }, content = s.`lambda$1067497621`.unchecked())
    if (browser.isLoading) Text("Carregando...")
    browser.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    browser.entries.forEach { entry ->
        Text(
            (if (entry.isDirectory) "[pasta] " else "[vídeo] ") + entry.name,
            Modifier.fillMaxWidth().clickable { if (entry.isDirectory) vm.loadRecordings(entry.path) else playing = entry }.padding(8.dp)
        )
    }
    playing?.let { entry -> PlayerDialog(vm.recordingStreamUrl(entry), vm.recordingStreamHeaders()) { playing = null } }
}

@Composable
private fun PlayerDialog(url: String, headers: Map<String, String>, onClose: () -> Unit) {
    val activity = LocalContext.current as? Activity
    var orientation by remember { mutableStateOf(ViewerOrientation.System) }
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
        title = s.`lambda$1061916349`.unchecked(),
        text = {
            Column {
                Row { ViewerOrientation.entries.forEach { o -> LabelButton(if (o == orientation) "[${o.name}]" else o.name) { orientation = o } } }
                AndroidView({ VideoView(it).apply { setVideoURI(Uri.parse(url), headers); start() } }, Modifier.fillMaxWidth().height(200.dp))
                Text(url)
            }
        }
    )
}

@Composable
private fun Dialogs(state: CameraConfigUiState, vm: CameraConfigViewModel) {
    if (state.showStatusDialog) AlertDialog(
        onDismissRequest = { vm.dismissDialogs() },
        confirmButton = { TextButton(onClick = { vm.dismissDialogs() }, content = s.`lambda$_2029294742`.unchecked()) },
        title = s.`lambda$_432910891`.unchecked(),
        text = {
            Column {
                state.operationSteps.forEach { step ->
                    Text(
                        "${if (step.isSuccess) "✔" else "✘"} ${step.title}" + (step.detail?.let { ": $it" } ?: ""),
                        color = if (step.isSuccess) Color(0xFF2E7D32) else MaterialTheme.colorScheme.error
                    )
                }
            }
        }
    )
    if (state.showFirmwareInfoDialog) AlertDialog(
        onDismissRequest = { vm.dismissDialogs() },
        confirmButton = { TextButton(onClick = { vm.dismissDialogs() }, content = s.`lambda$_864582871`.unchecked()) },
        title = s.`lambda$_1163484806`.unchecked(),
        text = { Text(state.firmwareInfoText.orEmpty()) }
    )
    if (state.showClearConfigDialog) AlertDialog(
        onDismissRequest = { vm.dismissDialogs() },
        confirmButton = { TextButton(onClick = { vm.confirmClearConfig() }, content = s.`lambda$_934837468`.unchecked()) },
        dismissButton = { LabelButton("Cancelar") { vm.dismissDialogs() } },
        title = s.`lambda$_294935218`.unchecked(),
        text = s.`lambda$_1217404712`.unchecked()
    )
    if (state.showRebootDialog) AlertDialog(
        onDismissRequest = { vm.dismissDialogs() },
        confirmButton = { TextButton(onClick = { vm.confirmReboot() }, content = s.`lambda$347511606`.unchecked()) },
        dismissButton = { LabelButton("Cancelar") { vm.dismissDialogs() } },
        title = s.`lambda$_16944293`.unchecked(),
        text = s.`lambda$1841563525`.unchecked()
    )
    if (state.showUpdatePromptDialog) AlertDialog(
        onDismissRequest = { vm.dismissDialogs() },
        confirmButton = { TextButton(onClick = { vm.downloadAppUpdate() }, content = s.`lambda$_1482840350`.unchecked()) },
        dismissButton = { TextButton(onClick = { vm.dismissDialogs() }, content = s.`lambda$_2122317855`.unchecked()) },
        title = s.`lambda$1768987909`.unchecked(),
        text = { Text(state.apkUpdateState.manifest?.let { "Versão ${it.versionName}\n${it.changelog.orEmpty()}" }.orEmpty()) }
    )
}

@Composable
private fun LabelButton(label: String, onClick: () -> Unit) = TextButton(onClick = onClick) { Text(label) }
