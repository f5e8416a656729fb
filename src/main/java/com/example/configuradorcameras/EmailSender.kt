/*
 * Builds a new SMTP session from the constructor settings on every call and sends one multipart
 * message to the fixed recipient. The caller gets a Result instead of an exception, so a failed
 * send can be handled without a try block.
 */
package com.example.configuradorcameras

import jakarta.activation.DataHandler
import jakarta.mail.Authenticator
import jakarta.mail.Message
import jakarta.mail.PasswordAuthentication
import jakarta.mail.Session
import jakarta.mail.Transport
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeBodyPart
import jakarta.mail.internet.MimeMessage
import jakarta.mail.internet.MimeMultipart
import jakarta.mail.util.ByteArrayDataSource
import java.util.Properties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends one record by SMTP: the formatted text, the settings JSON and, when present, the image. */
class EmailSender(
    private val host: String,
    private val port: Int,
    private val username: String,
    private val password: String,
    private val from: String,
    private val to: String
) {
    /**
     * Runs on the IO dispatcher because building the session and Transport.send block. runCatching
     * turns any exception from setup, address parsing or delivery into Result.failure. A completed
     * send gives Result.success(Unit).
     */
    suspend fun sendEmailWithAttachment(
        subject: String,
        jsonBody: String,
        formattedBody: String,
        imageBytes: ByteArray?
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val props = Properties().apply {
                put("mail.smtp.host", host)
                put("mail.smtp.port", port.toString())
                // Authentication is asked for only when a username is set. For example, a blank
                // username gives "false", and the authenticator below is then not used.
                put("mail.smtp.auth", username.isNotBlank().toString())
                // Both timeouts are in milliseconds: 10 s to open the connection and 15 s for each
                // socket read.
                put("mail.smtp.connectiontimeout", "10000")
                put("mail.smtp.timeout", "15000")
            }
            val session = Session.getInstance(props, object : Authenticator() {
                override fun getPasswordAuthentication() = PasswordAuthentication(username, password)
            })
            // Part order is fixed: readable text first, then the JSON attachment, then the JPEG. A
            // null imageBytes leaves the message with two parts.
            val content = MimeMultipart().apply {
                addBodyPart(MimeBodyPart().apply { setText(formattedBody, "UTF-8") })
                addBodyPart(part(jsonBody.toByteArray(Charsets.UTF_8), "application/json", "configuracoes.json"))
                imageBytes?.let { addBodyPart(part(it, "image/jpeg", "imagem.jpg")) }
            }
            // Plain calls, not apply: MimeMessage's own from/subject would shadow these names.
            val message = MimeMessage(session)
            message.setFrom(InternetAddress(from))
            // The String overload parses `to` as an address list, so a comma-separated value
            // reaches several recipients.
            message.setRecipients(Message.RecipientType.TO, to)
            message.setSubject(subject, "UTF-8")
            message.setContent(content)
            // Connects, sends and closes in one call. A MessagingException thrown here ends up in
            // the returned failure.
            Transport.send(message)
        }
    }

    /**
     * Wraps raw bytes as an attachment with the given MIME type and file name. The image part is
     * labelled "image/jpeg" whatever bytes it holds.
     */
    private fun part(bytes: ByteArray, type: String, name: String) = MimeBodyPart().apply {
        dataHandler = DataHandler(ByteArrayDataSource(bytes, type))
        fileName = name
    }
}
