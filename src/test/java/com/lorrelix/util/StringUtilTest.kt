/*
 * Checks StringUtil.truncate, which keeps the first and last 32 code points around "..." only when
 * the string has more than 64. It also checks maskMiddle, which trims the string and masks its
 * inner characters.
 */
package com.lorrelix.util

import org.junit.Assert.assertEquals
import org.junit.Test

class StringUtilTest {
    @Test
    fun seventyCharactersKeepTheFirstAndLast32UnlessTheyAreAtMost64CodePoints() {
        assertEquals("a".repeat(32) + "..." + "b".repeat(32), StringUtil.truncate("a".repeat(35) + "b".repeat(35)))
        val pairs = "😀".repeat(30) + "z".repeat(10)
        // Thirty emoji and ten letters make 70 chars but only 40 code points, so nothing is cut.
        assertEquals(pairs, StringUtil.truncate(pairs))
        assertEquals("😀".repeat(32) + "..." + "😀😀" + "z".repeat(30), StringUtil.truncate("😀".repeat(40) + "z".repeat(30)))
    }

    @Test
    fun theMiddleIsMaskedAndAnArabicEndKeepsItsJoin() {
        assertEquals("a****f", StringUtil.maskMiddle(" abcdef "))
        assertEquals("سـ**ـم", StringUtil.maskMiddle("سلام"))
    }
}
