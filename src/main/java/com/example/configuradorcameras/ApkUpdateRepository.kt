/*
 * Checks a remote JSON manifest against the installed version code, downloads the newer APK
 * through the system DownloadManager, and builds the intent that hands the file to the package
 * installer. Callers use the methods in order. First comes checkForUpdate, which calls
 * fetchManifest. Next, enqueueDownload takes the returned manifest, and awaitDownload takes the
 * handle it gives. Last, buildInstallIntent takes the resulting file. The download handle carries
 * both the DownloadManager id and the fixed destination file, which awaitDownload uses to poll
 * status and to locate the result. Failures at every step surface as thrown exceptions, not as
 * status values.
 */
package com.example.configuradorcameras

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The OkHttp client and Gson are constructor parameters with fresh default instances, so a shared
 * or configured one can be passed in.
 */
class ApkUpdateRepository(
    private val context: Context,
    private val client: OkHttpClient = OkHttpClient(),
    private val gson: Gson = Gson()
) {

    /**
     * The OkHttp call blocks, so it runs on the IO dispatcher. A non-2xx status, a missing body or
     * malformed JSON each end in an exception.
     */
    suspend fun fetchManifest(): ApkManifest = withContext(Dispatchers.IO) {
        // A blank build-time URL fails here, before any request is made.
        val manifestUrl = BuildConfig.APK_MANIFEST_URL.takeIf { it.isNotBlank() }
            ?: throw IllegalStateException("APK_MANIFEST_URL is not defined")
        val request = Request.Builder().url(manifestUrl).build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IllegalStateException("Unexpected response ${response.code} when downloading APK manifest.")
            }
            val body = response.body?.string() ?: throw IllegalStateException("Empty APK manifest body.")
            // Syntax errors are logged with the parser message and rethrown unchanged, so the
            // caller still sees the original exception type.
            return@use try {
                gson.fromJson(body, ApkManifest::class.java)
            } catch (parseError: JsonSyntaxException) {
                Log.e(TAG, "Invalid APK manifest JSON: ${parseError.message}")
                throw parseError
            }
        }
    }

    /**
     * fetchManifest switches itself to the IO dispatcher, so this Default context only covers the
     * version comparison.
     */
    suspend fun checkForUpdate(): ApkUpdateStatus = withContext(Dispatchers.Default) {
        val manifest = fetchManifest()
        val currentVersion = currentVersionCode()
        // An update is reported only for a strictly higher code: manifest 12 over installed 11
        // gives true, while 12 over 12 gives false.
        ApkUpdateStatus(manifest, manifest.versionCode > currentVersion)
    }

    /**
     * Returns as soon as the request is queued. The transfer continues in the system service and
     * must be followed with awaitDownload.
     */
    suspend fun enqueueDownload(manifest: ApkManifest): ApkDownloadHandle = withContext(Dispatchers.IO) {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(manifest.downloadUrl)
        // The destination is cleared before enqueueing, so a file found at this path later belongs
        // to this download.
        val destinationFile = prepareDestinationFile()
        val destinationUri = Uri.fromFile(destinationFile)
        val request = DownloadManager.Request(uri).apply {
            setTitle("Baixando atualização (${manifest.versionName})")
            setDescription("Norvale Configurador - versão ${manifest.versionName}")
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationUri(destinationUri)
            setMimeType("application/vnd.android.package-archive")
            setAllowedOverMetered(true)
            setAllowedOverRoaming(true)
            // Wi-Fi and mobile networks, metered and roaming, are all allowed, so connection type
            // does not hold the download back.
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            setVisibleInDownloadsUi(true)
        }
        // The returned id is the key for querying this download in DownloadManager.
        val id = downloadManager.enqueue(request)
        ApkDownloadHandle(id = id, file = destinationFile)
    }

    /**
     * Polls the DownloadManager row every pollIntervalMs until it reports success. There is no
     * timeout: a failed, missing or removed row ends the wait with an exception. onProgress is
     * invoked on the IO dispatcher.
     */
    suspend fun awaitDownload(
        handle: ApkDownloadHandle,
        pollIntervalMs: Long = 300L,
        onProgress: (DownloadProgress) -> Unit = {}
    ): File {
        return withContext(Dispatchers.IO) {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query().setFilterById(handle.id)
            var downloadedFile: File? = null
            var lastEmitted: DownloadProgress? = null
            while (downloadedFile == null) {
                // A null cursor skips this round, and the loop polls again after the delay.
                downloadManager.query(query)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        when (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                if (!handle.file.exists()) {
                                    val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                                        ?: throw IllegalStateException("Download completed without local URI")
                                    val resolvedFile = if (localUri.startsWith("file://")) File(Uri.parse(localUri).path!!) else File(localUri)
                                    if (!resolvedFile.exists()) {
                                        throw IllegalStateException("Downloaded APK missing at ${resolvedFile.path}")
                                    }
                                    downloadedFile = resolvedFile
                                } else {
                                    downloadedFile = handle.file
                                }
                            }
                            // The reason column holds a DownloadManager reason code, passed on in
                            // the message as a number.
                            DownloadManager.STATUS_FAILED -> {
                                throw IllegalStateException("Download failed (reason=${cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))})")
                            }
                            DownloadManager.STATUS_PENDING -> {
                                // Still waiting for the service to start.
                                val progress = DownloadProgress(0L, handle.file.length())
                                // Reports only when the percent changes, so repeated pending polls
                                // do not resend the same value.
                                if (progress.percent != lastEmitted?.percent) {
                                    lastEmitted = progress
                                    onProgress(progress)
                                }
                            }
                            DownloadManager.STATUS_RUNNING,
                            DownloadManager.STATUS_PAUSED -> {
                                val downloaded = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                                val progress = DownloadProgress(downloaded, total)
                                // Paused downloads report progress like running ones and keep the
                                // loop waiting. A new value is sent when its bytes or percent
                                // differ from the last one sent.
                                if (progress != lastEmitted && (progress.percent != lastEmitted?.percent || progress.bytesDownloaded != lastEmitted?.bytesDownloaded)) {
                                    lastEmitted = progress
                                    onProgress(progress)
                                }
                            }
                        }
                    } else {
                        // The row is gone when the download was cancelled or removed.
                        throw IllegalStateException("Download ${handle.id} was cancelled or removed")
                    }
                }

                // Cancelling the coroutine ends the wait at this delay, but nothing here removes
                // the queued download.
                if (downloadedFile == null) {
                    delay(pollIntervalMs)
                }
            }

            val completedFile = downloadedFile!!
            // A final progress with downloaded equal to total is always sent, even if the last
            // polled value already matched it.
            val completionProgress = DownloadProgress(completedFile.length(), completedFile.length())
            onProgress(completionProgress)
            completedFile
        }
    }

    /**
     * The authority must match a FileProvider declared for the app. The file must also lie under
     * one of that provider's configured paths, or getUriForFile throws.
     */
    fun buildInstallIntent(apkFile: File): Intent {
        val authority = "${context.packageName}.fileprovider"
        val apkUri = FileProvider.getUriForFile(context, authority, apkFile)
        return Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(apkUri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // NEW_TASK allows starting from a non-activity context, and the read grant lets the
            // installer open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * Returns 0 when the package lookup fails, so any positive manifest version then counts as
     * newer.
     */
    private fun currentVersionCode(): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // toInt keeps only the low 32 bits of the long version code, and the result is
                // compared as an Int.
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (_: PackageManager.NameNotFoundException) {
            0
        }
    }

    private fun prepareDestinationFile(): File {
        // Falls back to internal storage when external storage is unavailable, and creates the
        // directory if it is missing.
        val directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val file = File(directory, APK_FILE_NAME)
        // Deletes any earlier APK, so the existence check in awaitDownload cannot pick up a stale
        // file.
        if (file.exists()) {
            file.delete()
        }
        return file
    }

    companion object {
        private const val TAG = "ApkUpdateRepository"
        /**
         * The same file name is reused for every update, so each download replaces the previous
         * one.
         */
        private const val APK_FILE_NAME = "configurador-norvale-latest.apk"
    }
}
