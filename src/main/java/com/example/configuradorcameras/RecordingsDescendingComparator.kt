/*
 * Puts directories before files by comparing the flags in reversed order, and entries of the same
 * kind tie.
 */
package com.example.configuradorcameras

class RecordingsDescendingComparator :
    Comparator<CameraRecordingEntry> {
    override fun compare(
        a: CameraRecordingEntry,
        b: CameraRecordingEntry
    ): Int = compareValues(
        b.isDirectory,
        a.isDirectory
    )
}
