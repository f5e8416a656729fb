package com.example.configuradorcameras

/** One step of a multi-step camera operation, as the status dialog lists it. */
data class OperationStepStatus(val title: String, val isSuccess: Boolean, val detail: String? = null)

/** Outcome of the last microSD recording check. */
enum class RecordingStatus { UNKNOWN, RECORDING, NOT_RECORDING, ERROR }
