/*
 * Viewer orientation choices: follow the system, or force portrait or landscape.
 */
package com.example.configuradorcameras

enum class ViewerOrientation {
    System,
    Portrait,
    Landscape
}
