package com.example.configuradorcameras

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.example.configuradorcameras.stubs.CameraStandIn
import com.google.gson.JsonParser
import java.io.File
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDate
import retrofit2.Retrofit

/** The camera jobs from the screen, against the camera stand-in (HTTP on [PORT], SSH on port 22). */
@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    /**
     * Its root folder plays the camera's filesystem, so camera paths like etc/config.json map to
     * files under it.
     */
    @get:Rule val tmp = TemporaryFolder()
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var camera: CameraStandIn
    /**
     * Both getters re-read on every access, so `state` always gives the latest UI state.
     */
    private val vm get() = ViewModelProvider(rule.activity)[CameraConfigViewModel::class.java]
    private val state get() = vm.uiState.value

    /**
     * Creates parent folders so nested camera paths can be written directly.
     */
    private fun file(path: String) = File(tmp.root, path).apply { parentFile?.mkdirs() }
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Clicks without scrolling, for elements already on screen such as tab names and dialog
     * confirm buttons.
     */
    private fun press(text: String) = rule.onNodeWithText(text).performClick()
    private fun until(condition: () -> Boolean) = rule.waitUntil(15_000, condition)

    @Before fun startCamera() {
        file("image.jpg").writeBytes(byteArrayOf(1, 2, 3))
        file("etc/config.json").writeText("""{"osd1":"01/02","osd2":"Portão","wifiTimeoutSeconds":300}""")
        file("etc/ssid.conf").writeText("SSID=FTR-Portao")
        file("etc/os-release").writeText("NAME=\"OpenIPC\"")
        camera = CameraStandIn(tmp.root, PORT).start()
    }

    @After fun stopCamera() = camera.stop()

    private fun connect(ip: String = "127.0.0.1:$PORT") {
        // Finds the IP field by the text it shows right now and replaces it.
        rule.onNodeWithText(state.ip).performTextReplacement(ip)
        click("Conectar")
        // Waits for loading to finish with either a connection or an error, so failed and
        // successful connects both return.
        until { !state.isLoading && (state.isCameraConnected || state.errorMessage != null) }
    }

    @Test fun connectFillsFieldsFromCameraOrOffersWifiSettings() {
        // Nothing listens on port 1, so this connect fails and the Wi-Fi settings button is
        // offered instead.
        connect("127.0.0.1:1")
        assertTrue(state.showOpenWifiSettingsButton && !state.isCameraConnected)
        rule.onNodeWithText("Abrir configurações de Wi-Fi").assertExists()
        connect()
        until { state.imageBytes != null }
        // The seeded "FTR-Portao" appears in the SSID field as "Portao", and the timeout 300
        // appears as the text "300".
        assertEquals(listOf("01/02", "Portão", "300", "Portao"), listOf(state.osd1, state.osd2, state.wifiTimeoutSeconds, state.ssid))
        assertArrayEquals(byteArrayOf(1, 2, 3), state.imageBytes)
    }

    @Test fun refreshImageShowsNewSnapshot() {
        connect()
        file("image.jpg").writeBytes(byteArrayOf(9, 9))
        press("Imagem"); click("Atualizar imagem")
        until { state.imageBytes?.contentEquals(byteArrayOf(9, 9)) == true && !state.isFetchingImage }
    }

    @Test fun applyWritesEachSettingAndStoresRecord() {
        connect()
        // With a blank SSID, the written file shows the name taken from OSD2: "Portão Norte"
        // becomes "FTR-Portão-Norte".
        vm.onOsd2Change("Portão Norte"); vm.onSsidChange(" "); vm.onWifiTimeoutChange("120")
        click("Aplicar configuração")
        until { state.showStatusDialog && state.storedNotificationCount == 1 }
        // The step list is the assertion message, so a failure shows which of the five steps went
        // wrong.
        assertTrue(state.operationSteps.toString(), state.operationSteps.size == 5 && state.operationSteps.all { it.isSuccess })
        assertEquals("SSID=FTR-Portão-Norte", file("etc/ssid.conf").readText())
        assertEquals("120", file("etc/tempo_wifi.conf").readText())
        val saved = JsonParser.parseString(file("etc/config.json").readText()).asJsonObject
        assertEquals("Portão Norte", saved["osd2"].asString)
        assertTrue(camera.commands.any { "killall -HUP majestic" in it })
    }

    @Test fun mirrorAndFlipChangeCameraConfig() {
        connect()
        // Mirror and flip are toggled from the Imagem tab and must end up true in the image
        // section of majestic.json.
        press("Imagem"); click("Espelhar"); click("Inverter")
        until { state.mirror == true && state.flip == true }
        val image = JsonParser.parseString(file("etc/majestic.json").readText()).asJsonObject["image"].asJsonObject
        assertTrue(image["mirror"].asBoolean && image["flip"].asBoolean)
    }

    @Test fun syncTimeSetsCameraDate() {
        connect()
        press("Avançado"); click("Sincronizar hora")
        until { state.statusMessage == "Hora da câmera sincronizada" }
        // Only the date part is compared, so the test does not depend on the exact time.
        assertTrue(camera.cameraDateTime!!.startsWith(LocalDate.now().toString()))
    }

    @Test fun changedSshHostKeyIsRefusedUntilConnectAgain() {
        connect()
        camera.stop()
        camera = CameraStandIn(tmp.root, PORT).start() // same address, new host key
        press("Avançado"); click("Sincronizar hora")
        until { state.errorMessage?.contains("HostKey has been changed") == true }
        press("Configuração"); connect()
        press("Avançado"); click("Sincronizar hora")
        until { state.statusMessage == "Hora da câmera sincronizada" }
    }

    @Test fun firmwareInfoShowsReleaseFile() {
        connect()
        press("Avançado"); click("Informações do firmware")
        until { state.showFirmwareInfoDialog }
        // The dialog shows the camera's os-release content unchanged.
        assertEquals("NAME=\"OpenIPC\"", state.firmwareInfoText)
    }

    @Test fun firmwareUpdateUploadsImageAndRunsSysupgrade() {
        connect()
        press("Avançado"); click("Desbloquear OpenIPC"); click("Atualizar firmware")
        until { state.showStatusDialog }
        assertTrue(state.operationSteps.toString(), state.operationSteps.all { it.isSuccess })
        val asset = rule.activity.assets.open("rootfs.squashfs.gk7205v200").use { it.readBytes() }
        // The bundled firmware asset must arrive byte for byte in /tmp, and sysupgrade must be
        // pointed at that file.
        assertArrayEquals(asset, file("tmp/rootfs.squashfs.gk7205v200").readBytes())
        assertEquals("--rootfs=/tmp/rootfs.squashfs.gk7205v200", camera.sysupgradeArgs)
    }

    @Test fun clearConfigEmptiesPersistentConfig() {
        connect()
        press("Avançado"); click("Limpar configuração"); press("Limpar")
        until { state.statusMessage == "Configuração apagada" }
        // Clearing leaves an empty JSON object followed by a newline.
        assertEquals("{}\n", file("etc/config.json").readText())
    }

    @Test fun rebootAfterConfirm() {
        connect()
        press("Avançado"); click("Reiniciar câmera"); press("Reiniciar")
        until { state.statusMessage == "Câmera reiniciando" }
        assertTrue(camera.rebooted)
    }

    @Test fun recordingStatusIsReported() {
        connect()
        press("Avançado"); click("Verificar gravação")
        until { state.recordingStatus != RecordingStatus.UNKNOWN }
        assertEquals(RecordingStatus.NOT_RECORDING, state.recordingStatus)
    }

    @Test fun recordingsBrowserListsNavigatesAndStreams() {
        connect()
        press("Gravações")
        // Nothing exists under the recordings root yet, so the first listing is expected to end in
        // an error.
        until { !state.recordingsState.isLoading && state.recordingsState.errorMessage != null }
        // Opening a subfolder enables "Voltar", which leads back to the root path.
        vm.loadRecordings("$RECORDINGS_ROOT_PATH/2026")
        until { state.recordingsState.canNavigateUp }
        click("Voltar")
        until { state.recordingsState.currentPath == RECORDINGS_ROOT_PATH }
        file("mnt/mmcblk0p1/a.mp4").writeBytes(byteArrayOf(7))
        val url = vm.recordingStreamUrl(CameraRecordingEntry("a.mp4", "$RECORDINGS_ROOT_PATH/a.mp4", false))
        // The recording path maps directly onto the camera's HTTP path.
        assertEquals("http://127.0.0.1:$PORT/mnt/mmcblk0p1/a.mp4", url) // the login goes in a header, not in the URL
        // The stream only authenticates if the view model's headers are applied, which the body
        // check proves.
        val request = Request.Builder().url(url).apply { vm.recordingStreamHeaders().forEach { (k, v) -> header(k, v) } }.build()
        OkHttpClient().newCall(request).execute().use { assertArrayEquals(byteArrayOf(7), it.body!!.bytes()) }
    }

    @Test fun cameraApiThroughRetrofitSchemaAndSocketFallback() = runBlocking {
        val auth = OkHttpClient.Builder().addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", Credentials.basic(BuildConfig.CAMERA_USER, BuildConfig.CAMERA_PASSWORD)).build()) }.build()
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:$PORT/").client(auth).build().create(CameraApiService::class.java)
        assertTrue(api.fetchConfig().body()!!.string().contains("\"mirror\":false"))
        assertEquals("{}", CameraRepository("127.0.0.1:$PORT").fetchConfigSchema().getOrThrow())
        // A reply OkHttp refuses (bad status line) is read again over a bare socket.
        ServerSocket(0).use { server ->
            thread {
                // Two connections are accepted: one for OkHttp's refused attempt and one for the
                // socket fallback.
                repeat(2) {
                    server.accept().use { socket ->
                        val reader = socket.getInputStream().bufferedReader()
                        // Reads the request headers up to the blank line that ends them.
                        while (reader.readLine().isNotEmpty()) Unit
                        // "2000" is not a three-digit status code, which is what makes OkHttp
                        // refuse the reply.
                        socket.getOutputStream().write("HTTP/1.1 2000 OK\r\n\r\n{\"a\":1}".toByteArray())
                    }
                }
            }
            // The fallback must still parse the body {"a":1} and return 1 for "a".
            assertEquals(1, CameraRepository("127.0.0.1:${server.localPort}").fetchConfig().getOrThrow()["a"].asInt)
        }
    }

    private companion object { const val PORT = 18090 }
}
