/*
 * Checks isValidForKeyboard: 'ә' fits the cyrillic layout, 'q' does not, and a null layout name
 * rejects 'ә'.
 */
package com.lorrelix.ime.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LayoutCharsTest {
    @Test
    fun aLetterOfTheLayoutPassesAndOneOfAnotherScriptDoesNot() {
        assertTrue(isValidForKeyboard("ә", "cyrillic", 0))
        assertFalse(isValidForKeyboard("q", "cyrillic", 0))
        assertFalse(isValidForKeyboard("ә", null, 0))
    }
}
