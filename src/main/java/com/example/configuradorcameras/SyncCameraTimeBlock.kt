/*
 * Sets the camera clock to a given local date and time by running one batch of shell commands over
 * a connected executor. The time text comes from CameraRepository.TIME_FORMATTER.
 */
package com.example.configuradorcameras

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Encapsulates the syncCameraTime implementation.
 */
internal suspend fun syncCameraTimeBlock(
    localDateTime: LocalDateTime,
    repository: CameraRepository
): Result<Unit> {
    val date =
        localDateTime.toLocalDate()
            .format(DateTimeFormatter.ISO_LOCAL_DATE)
    val time =
        localDateTime.toLocalTime()
            .format(CameraRepository.TIME_FORMATTER)
    // The timezone files are removed before the clock is set. The date and the time are set by
    // separate commands, date first. "|| true" gives the hwclock step a zero status even when
    // hwclock fails.
    val commands = listOf(
        "rm -f /etc/TZ",
        "rm -f /etc/timezone",
        "date -s $date",
        "date -s $time",
        "hwclock -w || true"
    )
    return repository.withConnectedExecutor { executor ->
        syncCameraTimeExecuteBlock(
            commands,
            executor
        )
    }
}
