/*
 * Checks that the start screen shows the four tab labels, the default camera IP, a stored-record
 * count of zero and the version line.
 */
package com.example.configuradorcameras

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startShowsTabsDefaultIpVersionAndStoredCount() {
        listOf("Configuração", "Imagem", "Avançado", "Gravações").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("192.168.80.1").assertExists()
        // The lower texts are scrolled to first, since they may lie below the visible area.
        rule.onNodeWithText("Registros armazenados: 0").performScrollTo().assertExists()
        rule.onNodeWithText("Versão 2.3.0 (20300)").performScrollTo().assertExists()
    }
}
