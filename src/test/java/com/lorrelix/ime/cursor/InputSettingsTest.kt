/*
 * Checks which InputSettings values persist: each restart() builds a new instance through the
 * private no-argument constructor, so a value comes back only if it was stored.
 */
package com.lorrelix.ime.cursor

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputSettingsTest {
    /** A new InputSettings, as the next process makes it from the same settings. */
    private fun restart() = InputSettings::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

    @Test
    fun changedValuesSurviveARestartAndTheShownFlagDoesNot() {
        restart().apply {
            autoCaps = false
            predictable = false
            keyboardShown = true
        }
        // keyboardShown was set true yet reads false here, so it is not restored, while autoSpace,
        // never touched, keeps its default true.
        val settings = restart()
        assertFalse(settings.autoCaps)
        assertFalse(settings.predictable)
        assertTrue(settings.autoSpace)
        assertFalse(settings.keyboardShown)
    }
}
