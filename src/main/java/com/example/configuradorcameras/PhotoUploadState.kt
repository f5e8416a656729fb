/*
 * Models photo capture and saving as a closed set of states that callers must handle exhaustively.
 */
package com.example.configuradorcameras

sealed interface PhotoUploadState {
    data object Idle : PhotoUploadState
    data object Capturing : PhotoUploadState
    data object Saving : PhotoUploadState
    /**
     * Success's message defaults to null, while Failure always requires one.
     */
    data class Success(val message: String? = null) : PhotoUploadState
    data class Failure(val message: String) : PhotoUploadState
}
