package com.example.configuradorcameras

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.example.configuradorcameras.ApkUpdateStatusType.*
import com.example.configuradorcameras.stubs.UpdateServerStandIn
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app update from the screen against the update-server stand-in; the test plays the platform's download service. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    /**
     * Launches MainActivity, so every test goes through the full dependency wiring in onCreate.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * JUnit creates a new instance for each test, so the server directory is wiped and recreated
     * before every test.
     */
    private val dir = File("target/update-server").apply { deleteRecursively(); mkdirs() }
    private val server = UpdateServerStandIn(dir, 18082).start()
    /**
     * Byte values run 0,1,…,127,-128,… and wrap every 256, so a shifted or truncated copy fails
     * the content check.
     */
    private val apk = ByteArray(4096) { it.toByte() }
    /**
     * Fetched through the provider on each use, so it is the same instance the screen uses.
     */
    private val vm get() = ViewModelProvider(rule.activity)[CameraConfigViewModel::class.java]

    @After fun stop() = server.stop()

    /**
     * With these tests, versionCode 20400 is offered as an update, while 20300 is reported as up
     * to date.
     */
    private fun serve(versionCode: Int) {
        File(dir, "manifest.json").writeText(
            """{"versionCode":$versionCode,"versionName":"2.4.0","downloadUrl":"http://127.0.0.1:18082/app.apk"}"""
        )
        File(dir, "app.apk").writeBytes(apk)
    }

    /**
     * Scrolls first because the button may sit below the visible part of the screen.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Substring matching lets a status prefix match labels that carry a percentage or an error
     * text after it.
     */
    private fun await(status: String) = rule.waitUntil(5000) {
        rule.onAllNodesWithText("Atualização do app: $status", substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Fails if any node still shows exactly this text.
     */
    private fun gone(text: String) = assertTrue(rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty())

    /** Checks, confirms the prompt's "Baixar" and returns the enqueued request's shadow. */
    private fun checkAndDownload(): org.robolectric.shadows.ShadowDownloadManager.ShadowRequest {
        tap("Verificar atualização")
        await("AVAILABLE")
        rule.onNodeWithText("Baixar").performClick()
        await("DOWNLOADING 0%")
        // The request can be looked up only once the view model holds the download id.
        rule.waitUntil(5000) { vm.uiState.value.apkUpdateState.downloadId != null }
        val dm = shadowOf(rule.activity.getSystemService(DownloadManager::class.java))
        return shadowOf(dm.getRequest(vm.uiState.value.apkUpdateState.downloadId!!))
    }

    @Test fun checkDownloadAndInstallFromTheScreen() {
        serve(20400)
        // Starts with the current status, and the collector appends only changes from the last
        // entry.
        val seen = mutableListOf(vm.uiState.value.apkUpdateState.status)
        // Unconfined runs the collector inline on each emission, so states are recorded as they
        // are set.
        rule.activity.lifecycleScope.launch(Dispatchers.Unconfined) {
            vm.uiState.collect { s -> s.apkUpdateState.status.let { if (it != seen.last()) seen += it } }
        }
        val request = checkAndDownload()
        // Plays the download service: fetches the APK from the server and writes it to the
        // destination the app asked for.
        File(request.destination.path!!).writeBytes(URL(request.uri.toString()).readBytes())
        request.totalSize = apk.size.toLong()
        // 1024 of 4096 bytes is 25%, which is the percentage awaited next.
        request.bytesSoFar = 1024
        request.status = DownloadManager.STATUS_RUNNING
        await("DOWNLOADING 25%")
        request.status = DownloadManager.STATUS_SUCCESSFUL
        await("READY_TO_INSTALL 100%")
        val file = vm.uiState.value.apkUpdateState.downloadedFile!!
        val downloads = rule.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // The file lands in the app's external Downloads folder under a fixed name.
        assertEquals(File(downloads, "configurador-norvale-latest.apk"), file)
        assertTrue(apk.contentEquals(file.readBytes()))
        tap("Instalar atualização")
        await("INSTALLING 100%")
        // Installing opens an ACTION_VIEW intent with the APK MIME type and a FileProvider content
        // URI, and grants read access on it.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        val uri = "content://com.example.configuradorcameras.fileprovider/downloads/configurador-norvale-latest.apk"
        assertEquals(Uri.parse(uri), intent.data)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // a StateFlow may skip the short CHECKING state, so only the order of those seen is fixed
        assertEquals(listOf(IDLE, CHECKING, AVAILABLE, DOWNLOADING, READY_TO_INSTALL, INSTALLING).filter { it in seen }, seen)
        // Exactly two requests reach the server: the manifest check and the test's own APK fetch.
        assertEquals(listOf("/manifest.json", "/app.apk"), server.requests)
    }

    @Test fun sameVersionAsInstalledIsUpToDate() {
        serve(20300)
        tap("Verificar atualização")
        await("UP_TO_DATE")
        gone("Baixar")
    }

    @Test fun badManifestJsonOrServerFailureIsAnError() {
        // A body that is not JSON shows the parser's message as the error.
        File(dir, "manifest.json").writeText("not json")
        tap("Verificar atualização")
        await("ERROR - java.lang.IllegalStateException: Expected BEGIN_OBJECT but was STRING")
        // A missing manifest makes the server answer 404.
        File(dir, "manifest.json").delete()
        tap("Verificar atualização")
        await("ERROR - Unexpected response 404 when downloading APK manifest.")
        gone("Baixar")
    }

    @Test fun failedDownloadIsAnError() {
        serve(20400)
        // The shadow's default failure reason is 0, which appears in the message.
        checkAndDownload().status = DownloadManager.STATUS_FAILED
        await("ERROR 0% - Download failed (reason=0)")
        gone("Instalar atualização")
    }

    @Test fun downloadRemovedFromTheNotificationIsAnError() {
        serve(20400)
        checkAndDownload()
        val id = vm.uiState.value.apkUpdateState.downloadId!!
        // Removing the download from the platform service is reported as cancelled or removed,
        // with the same id.
        rule.activity.getSystemService(DownloadManager::class.java)!!.remove(id)
        await("ERROR 0% - Download $id was cancelled or removed")
    }
}
