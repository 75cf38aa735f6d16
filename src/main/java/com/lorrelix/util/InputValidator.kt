package com.lorrelix.util

import com.lorrelix.ime.cursor.CursorManager

object InputValidator {

    /**
     * Holds characters added by loadAllowedChars.
     */
    private val codes = mutableSetOf<Char>()

    private fun loadAllowedChars(text: String) {
        for (char in text.toCharArray()) {
            codes.add(char)
        }
    }

    /**
     * ASCII, Arabic-Indic and Extended Arabic-Indic digits, newline and space; tab and other
     * whitespace fall to false.
     */
    private fun isDigitOrSpace(code: Int): Boolean {
        return when (code) {
            in 0x30..0x39 -> true   // 0-9
            in 0x0660..0x0669 -> true
            in 0x06F0..0x06F9 -> true
            0x000A -> true // 换行
            0x0020 -> true  // 空格
            else -> false
        }
    }

    fun CharSequence.hasInvalidChars(): Boolean = !isValidText()

    /**
     * Empty text is valid.
     */
    fun CharSequence.isValidText(): Boolean {
        for (char in this) {
            if (!isAllowedChar(char)) return false
        }
        return true
    }

    /**
     * False for cursor-matched characters; true for digits or spaces; otherwise true only when
     * in codes.
     */
    fun isAllowedChar(code: Char): Boolean {
        if (CursorManager.getInstance().matches(code)) return false
        if (isDigitOrSpace(code.code)) return true
        return code in codes
    }
}
