/*
 * Checks CharacterScripts.isValidForScript by script code: code 3 accepts 'қ' and rejects Latin
 * 'q', which code 2 accepts.
 */
package com.lorrelix.ime.cursor

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CharacterScriptsTest {
    @Test
    fun aKazakhLetterPassesOnTheKazakhKeyboardAndALatinOneDoesNot() {
        assertTrue(CharacterScripts.isValidForScript('қ'.code, 3))
        assertFalse(CharacterScripts.isValidForScript('q'.code, 3))
        assertTrue(CharacterScripts.isValidForScript('q'.code, 2))
    }
}
