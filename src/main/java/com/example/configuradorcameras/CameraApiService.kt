/*
 * Retrofit endpoints on a camera, resolved against the client's base URL; each returns the raw
 * body so callers check the status and parse it themselves.
 */
package com.example.configuradorcameras

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET

interface CameraApiService {
    @GET("api/v1/config.json")
    suspend fun fetchConfig(): Response<ResponseBody>

    @GET("api/v1/config.schema.json")
    suspend fun fetchConfigSchema(): Response<ResponseBody>

    @GET("image.jpg")
    suspend fun fetchSnapshot(): Response<ResponseBody>
}
