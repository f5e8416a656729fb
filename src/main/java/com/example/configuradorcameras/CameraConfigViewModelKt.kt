package com.example.configuradorcameras

internal const val DEFAULT_OSD_TEMPLATE = "~FTR-%d.%m.%y-%H:%M:%S~"

internal const val DEFAULT_WIFI_TIMEOUT_SECONDS = 600

internal const val RECORDINGS_ROOT_PATH = "/mnt/mmcblk0p1"

internal const val DEFAULT_SSID_PATTERN = "{osd2}"

/**
 * Only {osd2} is in the pattern, so osd1 alone yields "". Example: osd2 " Main  Gate " becomes
 * "Main-Gate" before the prefix is added.
 */
internal fun buildDefaultSsid(osd1: String, osd2: String): String {
    val cleanOsd1 = osd1.trim()
    val cleanOsd2 = osd2.trim()
    if (cleanOsd1.isEmpty() && cleanOsd2.isEmpty()) return ""
    val raw = DEFAULT_SSID_PATTERN
        .replace("{osd1}", cleanOsd1)
        .replace("{osd2}", cleanOsd2)
    // Collapses each run of spaces and hyphens into one hyphen, then strips edge hyphens, so "--"
    // alone becomes blank.
    val normalized = raw.replace(Regex("[- ]+"), "-").trim('-', ' ')
    if (normalized.isBlank()) return ""
    return ensureCameraSsidPrefix(normalized)
}

internal fun Boolean.toShellValue(): String = if (this) "true" else "false"

/**
 * Joins the trimmed non-empty parts. ("A", " ") gives "A", and two blanks give null.
 */
internal fun buildOsdSuffix(osd1: String, osd2: String): String? {
    val parts = mutableListOf<String>()
    val left = osd1.trim()
    val right = osd2.trim()
    if (left.isNotEmpty()) parts.add(left)
    if (right.isNotEmpty()) parts.add(right)
    return if (parts.isEmpty()) null else parts.joinToString("-")
}

// Quotes the value for a POSIX shell, closing and reopening the quotes around each embedded single quote
internal fun String.singleQuoted(): String {
    // Example: it's becomes 'it'"'"'s'.
    val escaped = replace("'", "'\"'\"'")
    return "'$escaped'"
}
