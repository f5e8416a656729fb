/*
 * Lets ViewModelProvider build CameraConfigViewModel with three repositories it could not supply
 * itself; the provider calls create with the requested class.
 */
package com.example.configuradorcameras

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CameraConfigViewModelFactory(
    private val cameraRepository: CameraRepository,
    private val pushoverRepository: PushoverRepository,
    private val apkUpdateRepository: ApkUpdateRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype, so the unchecked cast to T
        // holds.
        if (modelClass.isAssignableFrom(CameraConfigViewModel::class.java)) {
            return CameraConfigViewModel(
                cameraRepository,
                pushoverRepository,
                apkUpdateRepository
            ) as T
        }
        // Any other class fails fast rather than returning a wrong type.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
