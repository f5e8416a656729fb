/*
 * Holds the app token and user key as compile-time string constants.
 */
package com.example.configuradorcameras

object PushoverConfig {
    const val APP_TOKEN = "YOUR_PUSHOVER_APP_TOKEN"
    const val USER_KEY = "YOUR_PUSHOVER_USER_KEY"
}
