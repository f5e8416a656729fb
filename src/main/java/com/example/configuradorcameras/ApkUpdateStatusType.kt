/*
 * Stages of the update flow, from checking through download to install or error.
 */
package com.example.configuradorcameras

enum class ApkUpdateStatusType {
    IDLE,
    CHECKING,
    AVAILABLE,
    DOWNLOADING,
    READY_TO_INSTALL,
    INSTALLING,
    UP_TO_DATE,
    ERROR
}
