/*
 * Keeps camera configuration results and photo records as locally stored notifications, and later
 * sends them through the Pushover API and by email. The two store methods both go through
 * saveNotificationLocally, which writes any image as a JPEG under filesDir/pushover_images and
 * inserts a row through the DAO. sendAllStoredNotificationsToFratar reads every stored row and
 * reloads its image from that same folder. It tries Pushover and then email for each row, and
 * deletes the row and its image once either channel succeeds. Every public suspend method runs on
 * Dispatchers.IO and reports failures as a Result instead of throwing.
 */
package com.example.configuradorcameras

import android.content.Context
import android.util.Log
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class PushoverRepository(
    private val context: Context,
    private val api: PushoverService,
    private val notificationDao: NotificationDao,
    private val cameraRepository: CameraRepository,
    private val emailSender: EmailSender
) {

    /**
     * Sends one text-only Pushover message right away, without storing anything locally; priority
     * is passed to the API as its decimal string.
     */
    suspend fun sendNotification(
        token: String, user: String, title: String, message: String, priority: Int,
        detailedSettings: String
    ): Result<Unit> = withContext(Dispatchers.IO) {
        // Checking connectivity first makes an offline device get a plain failure Result without
        // any network call being attempted.
        if (!isInternetAvailable(context)) {
            return@withContext Result.failure(Exception("Sem conexão com a internet ao tentar enviar Pushover."))
        }

        try {
            val response = api.sendNotificationWithoutImage(
                token = token, user = user, message = message,
                title = title, priority = priority.toString()
            )

            // A non-2xx HTTP reply does not throw; it becomes a failure whose message carries the
            // status code and reason phrase.
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(Exception("Falha ao enviar notificação Pushover: ${response.code()} - ${response.message()}"))
        } catch (e: Exception) {
            // Any exception from the call is wrapped with the original kept as its cause, so the
            // caller always receives a Result.
            Result.failure(Exception("Erro ao conectar para enviar notificação Pushover: ${e.message}", e))
        }
    }

    // Método privado para salvar a notificação localmente (com todos os dados)
    private suspend fun saveNotificationLocally(
        token: String, user: String, title: String, message: String, priority: Int,
        imageBytes: ByteArray?, timestamp: String,
        cameraIp: String? = null, rawSettingsJson: String? = null,
        latitude: Double? = null, longitude: Double? = null, azimuth: Float? = null
    ) {
        // The image name is the current time in milliseconds plus ".jpg". An empty name is how a
        // row records that it has no image, and the sender checks for exactly that.
        val imageFileName = if (imageBytes != null) {
            "${System.currentTimeMillis()}.jpg"
        } else {
            ""
        }

        if (imageBytes != null && imageFileName.isNotEmpty()) {
            // This path must match the one rebuilt in sendAllStoredNotificationsToFratar, or the
            // image cannot be found and attached later.
            val imageFile = File(context.filesDir, "pushover_images/$imageFileName")
            // Creates the pushover_images folder on the first save; it does nothing if the folder
            // already exists.
            imageFile.parentFile?.mkdirs()
            // The file is written before the row is inserted, so if writing throws, no row is
            // stored and the caller's catch turns the error into a failure.
            imageFile.writeBytes(imageBytes)
        }

        val notification = Notification(
            token = token, user = user, title = title, message = message,
            priority = priority, imageFileName = imageFileName,
            timestamp = timestamp,
            cameraIp = cameraIp,
            rawSettingsJson = rawSettingsJson,
            latitude = latitude,
            longitude = longitude,
            azimuth = azimuth
        )
        notificationDao.insert(notification)
    }

    /**
     * Queues a configuration result for later sending; osd2 becomes the title and osd1 the
     * timestamp. Token and user are stored empty with priority 0, and nothing is sent here.
     */
    suspend fun storeCameraConfigurationNotification(
        ip: String, osd1: String, osd2: String,
        configResultsMessage: String,
        cameraImageBytes: ByteArray?,
        rawSettingsJson: String?,
        latitude: Double?,
        longitude: Double?,
        azimuth: Float?
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Errors from writing the image or inserting the row are caught below and returned as
            // a failure Result.
            saveNotificationLocally(
                token = "", user = "", title = osd2, message = configResultsMessage, priority = 0,
                imageBytes = cameraImageBytes,
                timestamp = osd1,
                cameraIp = ip,
                rawSettingsJson = rawSettingsJson,
                latitude = latitude,
                longitude = longitude,
                azimuth = azimuth
            )

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(Exception("Erro ao armazenar notificação de configuração: ${e.message}", e))
        }
    }

    /**
     * Queues a photo session as a notification. A copy of the photo's bytes is saved under
     * pushover_images; the original file at photoFile is left untouched.
     */
    suspend fun storePhotoRecord(
        ip: String, osd1: String, osd2: String,
        metadata: PhotoMetadata, photoFile: File
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Missing coordinates print as "N/A". The azimuth is formatted to one decimal in the
            // default locale, so 123.456 becomes "123.5°".
            val message = """
                Detalhes da Sessão de Foto:
                - URL/IP da Câmera: $ip
                - Data/Hora OSD: $osd1
                - Descrição OSD: $osd2
                - Latitude: ${metadata.latitude ?: "N/A"}
                - Longitude: ${metadata.longitude ?: "N/A"}
                - Azimute: ${metadata.azimuth?.let { "%.1f°".format(it) } ?: "N/A"}
                - Caminho do Arquivo: ${photoFile.absolutePath}
            """.trimIndent()

            // A missing photo file still stores the record, only without an image.
            val imageBytes = if (photoFile.exists()) photoFile.readBytes() else null

            saveNotificationLocally(
                token = "", user = "", title = osd2, message = message, priority = 0,
                imageBytes = imageBytes,
                timestamp = osd1,
                cameraIp = ip,
                latitude = metadata.latitude,
                longitude = metadata.longitude,
                azimuth = metadata.azimuth
            )

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(Exception("Erro ao armazenar registro de foto: ${e.message}", e))
        }
    }

    /**
     * Sends one email immediately; when online, the result is whatever the email sender returns.
     */
    suspend fun sendEmailNotification(
        subject: String,
        jsonBody: String,
        formattedBody: String,
        imageBytes: ByteArray?
    ): Result<Unit> = withContext(Dispatchers.IO) {
        if (!isInternetAvailable(context)) {
            return@withContext Result.failure(Exception("Sem conexão com a internet para enviar e-mail."))
        }
        return@withContext emailSender.sendEmailWithAttachment(subject, jsonBody, formattedBody, imageBytes)
    }

    /**
     * Same behaviour as sendAllStoredNotificationsToFratar under another name.
     */
    suspend fun sendPendingNotifications(): Result<String> = sendAllStoredNotificationsToFratar()

    suspend fun sendAllStoredNotificationsToFratar(): Result<String> = withContext(Dispatchers.IO) {
        if (!isInternetAvailable(context)) {
            return@withContext Result.failure(Exception("Sem conexão com a internet para enviar notificações."))
        }

        try {
            // Every stored row is loaded in one query before any sending starts.
            val storedNotifications = notificationDao.getAll()
            // An empty store is reported as success with an explanatory text, not as a failure.
            if (storedNotifications.isEmpty()) {
                return@withContext Result.success("Nenhuma notificação armazenada para enviar.")
            }

            var pushoverSent = 0
            var pushoverFailed = 0
            var emailSent = 0
            var emailFailed = 0
            var processedCount = 0

            // Each row is handled on its own; a failure on one row is counted and logged, and the
            // loop moves on to the next.
            for (notification in storedNotifications) {
                var pushoverSuccess = false
                var emailSuccess = false

                // If the row names an image but the file is gone, imageBytes stays null and the
                // text-only endpoint is used instead.
                val imageFile = if (notification.imageFileName.isNotEmpty()) File(context.filesDir, "pushover_images/${notification.imageFileName}") else null
                val imageBytes = if (imageFile?.exists() == true) imageFile.readBytes() else null

                // Tenta enviar via PUSHOVER (API)
                try {
                    // With an image, the request is multipart: every text field is sent as a
                    // text/plain part alongside the JPEG attachment.
                    val response = if (imageBytes != null) {
                        val imagePart = prepareImagePart(imageBytes)
                        api.sendNotificationWithImage(
                            token = notification.token.toRequestBody("text/plain".toMediaTypeOrNull()),
                            user = notification.user.toRequestBody("text/plain".toMediaTypeOrNull()),
                            message = notification.message.toRequestBody("text/plain".toMediaTypeOrNull()),
                            title = notification.title.toRequestBody("text/plain".toMediaTypeOrNull()),
                            priority = notification.priority.toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                            attachment = imagePart
                        )
                    } else {
                        api.sendNotificationWithoutImage(
                            token = notification.token, user = notification.user,
                            message = notification.message, title = notification.title,
                            priority = notification.priority.toString()
                        )
                    }
                    if (response.isSuccessful) {
                        pushoverSuccess = true
                        pushoverSent++
                    } else {
                        pushoverFailed++
                        Log.e("PushoverRepository", "Falha ao enviar notificação Pushover ID ${notification.id}: ${response.code()} - ${response.message()}")
                    }
                } catch (e: Exception) {
                    pushoverFailed++
                    Log.e("PushoverRepository", "Erro ao enviar notificação Pushover ID ${notification.id}", e)
                }

                // Tenta enviar via EMAIL
                val emailSubject = "ACME - ${notification.title}"
                // Rows stored by storePhotoRecord have no raw settings JSON, so a small JSON
                // object is built in its place. JsonPrimitive prints each value as a quoted,
                // escaped string, which keeps a title containing quotes valid JSON.
                val rawJson = notification.rawSettingsJson
                val finalRawJson = if (rawJson.isNullOrBlank()) {
                    val cameraIpInfo = notification.cameraIp ?: "N/A"
                    """
                    {
                        "title": ${JsonPrimitive(notification.title)},
                        "timestamp": ${JsonPrimitive(notification.timestamp)},
                        "details": "Conteúdo completo no corpo do e-mail. Configurações detalhadas não disponíveis em formato JSON.",
                        "cameraIp": ${JsonPrimitive(cameraIpInfo)}
                    }
                """.trimIndent()
                } else {
                    rawJson
                }

                // Formata a mensagem final com os dados de Lat/Lng
                var finalMessage = notification.message
                // Only the fields that are present are listed. For example, latitude -23.5 and
                // azimuth 90 with no longitude gives "Latitude: -23.5" and "Bússola: 90.0°" on
                // separate lines.
                val locationInfo = mutableListOf<String>()
                notification.latitude?.let { locationInfo.add("Latitude: $it") }
                notification.longitude?.let { locationInfo.add("Longitude: $it") }
                notification.azimuth?.let { locationInfo.add("Bússola: ${"%.1f°".format(it)}") }

                if (locationInfo.isNotEmpty()) {
                    finalMessage += "\n\nLocalização / Orientação:\n${locationInfo.joinToString("\n")}"
                }

                // The email attempt has its own try, so a thrown email error is counted separately
                // from the Pushover result.
                try {
                    val emailResult = emailSender.sendEmailWithAttachment(
                        emailSubject, finalRawJson, finalMessage, imageBytes
                    )
                    if (emailResult.isSuccess) {
                        emailSuccess = true
                        emailSent++
                    } else {
                        emailFailed++
                        Log.e("PushoverRepository", "Falha ao enviar notificação por Email ID ${notification.id}: ${emailResult.exceptionOrNull()?.message}")
                    }
                } catch (e: Exception) {
                    emailFailed++
                    Log.e("PushoverRepository", "Erro ao enviar notificação por Email ID ${notification.id}", e)
                }

                // Se ao menos um dos métodos teve sucesso, apaga a notificação para evitar reenvio.
                try {
                    // One success out of two channels is enough to remove the row. A row that
                    // failed on both channels stays stored and is retried on the next call.
                    if (pushoverSuccess || emailSuccess) {
                        notificationDao.deleteById(notification.id)
                        imageFile?.delete()
                        processedCount++
                    }
                } catch (dbExc: Exception) {
                    // A failed delete is only logged. The row is not counted as processed and may
                    // be sent again on a later run.
                    Log.e("PushoverRepository", "Erro ao deletar notificação ID ${notification.id} após envio.", dbExc)
                }
            }

            // Example: 3 rows, where Pushover succeeds twice and email succeeds once on the row
            // Pushover failed. All 3 rows are removed, giving "3 de 3".
            Result.success(
                "Envios para Acme:\n" +
                        "Pushover: $pushoverSent enviados, $pushoverFailed falhas.\n" +
                        "E-mail: $emailSent enviados, $emailFailed falhas.\n" +
                        "$processedCount de ${storedNotifications.size} notificações processadas e removidas."
            )
        } catch (e: Exception) {
            // This outer catch covers failures outside the per-row tries, such as the initial
            // getAll query.
            Log.e("PushoverRepository", "Erro geral ao enviar notificações para Acme", e)
            Result.failure(Exception("Erro ao enviar notificações para Acme: ${e.message}", e))
        }
    }

    /**
     * Wraps the whole byte array as image/jpeg in the "attachment" form field, always named
     * image.jpg whatever the stored file name is.
     */
    private fun prepareImagePart(imageBytes: ByteArray): MultipartBody.Part {
        val requestFile = imageBytes.toRequestBody("image/jpeg".toMediaTypeOrNull(), 0, imageBytes.size)
        return MultipartBody.Part.createFormData("attachment", "image.jpg", requestFile)
    }

    /**
     * Counts the rows still waiting to be sent, querying on the IO dispatcher.
     */
    suspend fun getStoredNotificationCount(): Int = withContext(Dispatchers.IO) {
        notificationDao.getCount()
    }
}
