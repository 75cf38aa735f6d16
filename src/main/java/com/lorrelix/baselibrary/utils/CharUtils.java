/*
 * A single test of a code point against fixed ranges.
 */
package com.lorrelix.baselibrary.utils;

/** Character tests. */
public class CharUtils {

    /** East Asian wide characters (CJK, Hangul, kana, full-width forms): they take two columns. */
    public static boolean isWideChar(int code) {
        // Takes an int code point, so the ranges above 0xFFFF match only when the caller passes a
        // full code point, not one char of a surrogate pair.
        return (code >= 0x1100 && code <= 0x115F)
                || (code >= 0x2E80 && code <= 0xA4CF)
                || (code >= 0xAC00 && code <= 0xD7A3)
                || (code >= 0xF900 && code <= 0xFAFF)
                || (code >= 0xFE30 && code <= 0xFE4F)
                || (code >= 0xFF00 && code <= 0xFF60)
                || (code >= 0xFFE0 && code <= 0xFFE6)
                || (code >= 0x20000 && code <= 0x3FFFD);
    }
}
