/*
 * Pairs a numeric download id with its target file, compared by value.
 */
package com.example.configuradorcameras

import java.io.File

data class ApkDownloadHandle(val id: Long, val file: File)
