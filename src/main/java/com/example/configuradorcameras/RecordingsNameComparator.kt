/*
 * Orders entries by a wrapped comparator first, then by name compared in lowercase under the
 * device's default locale. For example, with directories first, "a.mp4" sorts before "B.mp4".
 */
package com.example.configuradorcameras

class RecordingsNameComparator(
    private val thenBy: Comparator<CameraRecordingEntry>
) : Comparator<CameraRecordingEntry> {
    override fun compare(a: CameraRecordingEntry, b: CameraRecordingEntry): Int {
        // The name comparison runs only when the wrapped comparator returns 0.
        val previousCompare = thenBy.compare(a, b)
        return if (previousCompare != 0) {
            previousCompare
        } else {
            compareValues(
                a.name.lowercase(java.util.Locale.getDefault()),
                b.name.lowercase(java.util.Locale.getDefault())
            )
        }
    }
}
