/*
 * Declares two Retrofit calls to the same messages endpoint: a form-encoded one for text only and
 * a multipart one that adds an attachment. Both return the raw Response, so HTTP error codes come
 * back as a response to inspect rather than as an exception.
 */
package com.example.configuradorcameras

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** Pushover messages API; the base URL (ending in "1/") comes from BuildConfig.PUSHOVER_BASE_URL. */
interface PushoverService {
    /**
     * Priority travels as a string form field, so the caller converts its number first.
     */
    @FormUrlEncoded
    @POST("messages.json")
    suspend fun sendNotificationWithoutImage(
        @Field("token") token: String,
        @Field("user") user: String,
        @Field("message") message: String,
        @Field("title") title: String,
        @Field("priority") priority: String
    ): Response<ResponseBody>

    /**
     * In the multipart form each text field must already be a RequestBody. The attachment part
     * carries its own form name and file name.
     */
    @Multipart
    @POST("messages.json")
    suspend fun sendNotificationWithImage(
        @Part("token") token: RequestBody,
        @Part("user") user: RequestBody,
        @Part("message") message: RequestBody,
        @Part("title") title: RequestBody,
        @Part("priority") priority: RequestBody,
        @Part attachment: MultipartBody.Part
    ): Response<ResponseBody>
}
