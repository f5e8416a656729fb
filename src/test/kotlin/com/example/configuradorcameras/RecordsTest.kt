/*
 * Runs the app's photo-record flow under Robolectric against a PushoverStandIn on the port of
 * BuildConfig.PUSHOVER_BASE_URL and a GreenMail SMTP server built from the BuildConfig SMTP
 * values. Both servers are started before each test and stopped after it. The tests drive the
 * Compose screen by clicking labelled buttons and waiting for status texts. They also call
 * PushoverRepository directly, reaching it by reflection on the view model's private field.
 * Connectivity is faked by giving the active network capabilities with or without
 * NET_CAPABILITY_INTERNET.
 */
package com.example.configuradorcameras

import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.example.configuradorcameras.stubs.PushoverStandIn
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.sun.net.httpserver.HttpServer
import jakarta.mail.internet.MimeMultipart
import java.net.InetSocketAddress
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class RecordsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val pushover = PushoverStandIn(URI(BuildConfig.PUSHOVER_BASE_URL).port)
    private val mail = GreenMail(ServerSetup(BuildConfig.SMTP_PORT, BuildConfig.SMTP_HOST, "smtp"))
    private val vm get() = ViewModelProvider(rule.activity)[CameraConfigViewModel::class.java]
    /**
     * The field is looked up by name, so renaming pushoverRepository in CameraConfigViewModel
     * makes every use of repo throw NoSuchFieldException.
     */
    private val repo get() = CameraConfigViewModel::class.java.getDeclaredField("pushoverRepository")
        .apply { isAccessible = true }.get(vm) as PushoverRepository

    @Before fun up() {
        pushover.start()
        mail.setUser(BuildConfig.SMTP_TO, BuildConfig.SMTP_USER, BuildConfig.SMTP_PASSWORD)
        mail.start()
        // Each test starts online, because the app reports no connection instead of sending when
        // the capability is missing, as the last test shows.
        internet(true)
    }

    @After fun down() { pushover.stop(); mail.stop() }

    private fun internet(on: Boolean) {
        val cm = rule.activity.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance().also { if (on) shadowOf(it).addCapability(NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Substring matching lets a wait find text inside a longer node text, such as "E-mail: 1
     * enviados, 2 falhas.\n1 de 3". The wait fails the test after 10 s.
     */
    private fun waitText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }
    private fun parts(i: Int) = (mail.receivedMessages[i].content as MimeMultipart).let { m -> List(m.count) { m.getBodyPart(it) } }

    @Test fun photoRecordIsStoredThenSentFromScreen() {
        // Port 0 lets the system choose a free port, which is read back when the IP is set.
        val camera = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/image.jpg") { ex ->
                val ok = ex.requestHeaders.getFirst("Authorization")?.startsWith("Basic ") == true
                // Requests without Basic credentials get 401. Authorized ones get a four-byte
                // body, which is why Pushover later reports "image.jpg (4 bytes)".
                ex.sendResponseHeaders(if (ok) 200 else 401, if (ok) 4 else -1)
                if (ok) ex.responseBody.write(byteArrayOf(-1, -40, -1, -39))
                ex.close()
            }
            start()
        }
        val seen = mutableListOf<String?>()
        // The Unconfined dispatcher runs the collector at once, so each state the flow delivers is
        // recorded as its class name.
        rule.activity.lifecycleScope.launch(Dispatchers.Unconfined) { vm.uiState.collect { seen += it.photoUploadState::class.simpleName } }
        vm.onIpChange("127.0.0.1:${camera.address.port}")
        vm.onOsd2Change("Poste 7")
        vm.onLocationChanged(-23.5, -46.25)
        vm.onAzimuthChanged(90.25f)
        click("Conectar")
        // Connecting counts as finished once any errorMessage is set, whatever its text.
        rule.waitUntil(5_000) { vm.uiState.value.errorMessage != null }
        click("Registrar foto")
        waitText("Registros armazenados: 1")
        // The camera is stopped before sending, so sending the record works from the stored data
        // alone.
        camera.stop(0)
        // a StateFlow may skip a short state, so only the order of those seen is fixed
        assertEquals(listOf("Idle", "Capturing", "Saving", "Success").filter { it in seen }, seen.distinct())
        // The filter check alone would also pass if only "Idle" were seen, so reaching Success is
        // checked separately.
        assertTrue("Success" in seen)
        assertTrue(vm.uiState.value.lastUploadedPhotoAt != null)
        click("Enviar registros")
        waitText("Registros armazenados: 0")
        waitText("1 de 1 notificações processadas e removidas.")
        println("PUSHOVER RECEIVED: ${pushover.received}")
        assertEquals("image.jpg (4 bytes)", pushover.received.single()["attachment"])
        val msg = mail.receivedMessages.single()
        val p = parts(0)
        println("MAIL: ${msg.subject} ${p.map { "${it.contentType} ${it.fileName}" }}\n${p[0].content}")
        assertEquals("ACME - Poste 7", msg.subject)
        assertEquals(listOf(null, "configuracoes.json", "imagem.jpg"), p.map { it.fileName })
        // Carriage returns are dropped so CRLF line ends still match. The azimuth set as 90.25
        // appears as "Bússola: 90".
        assertTrue(p[0].content.toString().replace("\r", "").contains("Latitude: -23.5\nLongitude: -46.25\nBússola: 90"))
    }

    @Test fun directCallsReturnTheirResult() = runBlocking {
        // Wrapping the call in a lambda lets it be repeated with the same arguments.
        val send = suspend { repo.sendNotification(PushoverConfig.APP_TOKEN, PushoverConfig.USER_KEY, "T", "M", 1, "{}") }
        assertTrue(send().isSuccess)
        assertEquals(PushoverConfig.APP_TOKEN, pushover.received.single()["token"])
        // Only the next request gets HTTP 500, and the failure message must carry that code.
        pushover.failNext = 1
        assertTrue(send().exceptionOrNull()!!.message!!.contains("500"))
        assertTrue(repo.sendEmailNotification("S", "{\"a\":1}", "texto", byteArrayOf(1, 2)).isSuccess)
        assertEquals(listOf(null, "configuracoes.json", "imagem.jpg"), parts(0).map { it.fileName })
    }

    @Test fun failuresKeepUnsentRecordsAndNoConnectionKeepsAll() {
        runBlocking {
            for (n in 1..3) repo.storeCameraConfigurationNotification("10.0.0.$n", "01/01", "Poste $n", "OK", byteArrayOf(n.toByte()), "{\"n\":$n}", null, null, null)
        }
        // the e-mail server goes down when the second record reaches Pushover
        var mailed = listOf<String>()
        pushover.onMessage = { if (pushover.received.size == 2) { mailed = mail.receivedMessages.map { it.subject }; mail.stop() } }
        click("Enviar registros")
        waitText("Registros armazenados: 2")
        waitText("E-mail: 1 enviados, 2 falhas.\n1 de 3")
        assertEquals(listOf("ACME - Poste 1"), mailed)
        internet(false)
        click("Enviar registros")
        waitText("Sem conexão com a internet para enviar notificações.")
        rule.onNodeWithText("Registros armazenados: 2").assertExists()
        runBlocking {
            // Offline, both direct calls fail without reaching a server, as the unchanged Pushover
            // count below shows.
            assertTrue(repo.sendNotification("t", "u", "T", "M", 0, "").isFailure)
            assertTrue(repo.sendEmailNotification("S", "{}", "x", null).isFailure)
        }
        // All three come from the first send. The offline round and the direct calls add none.
        assertEquals(3, pushover.received.size)
    }
}
