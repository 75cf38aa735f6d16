/*
 * Checks how typed keys are turned into engine input. splitKeys gives a pair: the key string, with
 * the first key's look-alike group appended when it has one, and one short value per character of
 * that string. The T9 check turns key chars into underscore-separated letter groups and gives null
 * for no keys.
 */
package com.lantarex.ime

import com.lorrelix.ime.t9.T9KeyInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeySplitterTest {
    @Test
    fun firstKeyWithLookAlikeGetsItsGroupAppended() {
        val split = KeySplitter.splitKeys("ан")
        assertEquals("анә", split.first)
        // The appended letter gets its own value after the typed keys' values, so "ан" gives three
        // values, not two.
        assertArrayEquals(shortArrayOf(0, 15, 1), split.second)
        val single = KeySplitter.splitKeys("а")
        assertEquals("аә", single.first)
        assertArrayEquals(shortArrayOf(0, 1), single.second)
    }

    @Test
    fun firstKeyWithoutGroupStaysAsTyped() {
        val split = KeySplitter.splitKeys("бн")
        // A first key with no group leaves the string unchanged, with one value per typed key.
        assertEquals("бн", split.first)
        assertArrayEquals(shortArrayOf(0, 15), split.second)
    }

    @Test
    fun t9KeysBecomeTheirLetterGroups() {
        // Each key becomes its label followed by an underscore; a plain letter keeps itself.
        assertEquals("abc_WXYZ_a_", T9KeyInfo.keysToLabels(charArrayOf(30000.toChar(), 31007.toChar(), 'a')))
        assertEquals(null, T9KeyInfo.keysToLabels(CharArray(0)))
    }
}
