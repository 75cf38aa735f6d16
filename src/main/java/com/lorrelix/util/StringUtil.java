/*
 * Shortens text for display and masks text for privacy. truncate leaves text alone while it has at
 * most 64 chars or at most 64 code points. Longer text keeps its first and last 32 code points
 * around "...". When surrogates are present it slices by code points so that no pair is split;
 * otherwise it slices by plain chars. maskMiddle keeps the first and last char of the trimmed text
 * and replaces the rest with stars, using at most 30.
 */
package com.lorrelix.util;

import com.lorrelix.ime.correct.ArabicCorrector;

public class StringUtil {

    /**
     * Texts longer than 64 code points are shortened to the first 32 and the last 32 around "...".
     */
    private static final int MAX_LENGTH = 64;

    private static String abbreviate(int codePointCount, String text, int strLength) {
        try {
            // This keeps at most 32 code points per side. For 80 code points, half 40 is capped to
            // 32, and the right side starts after code point 48, giving the last 32.
            int halfCount = codePointCount / 2;
            if (halfCount > (MAX_LENGTH / 2)) {
                halfCount = MAX_LENGTH / 2;
            }
            String left = substringByCodePoints(text, halfCount, 0) + "...";
            return left + substringByCodePoints(text, codePointCount - halfCount, 1);
        } catch (Exception ignore) {
            //转换错误，则直接按字符截取
            return text.substring(0, MAX_LENGTH / 2) + "..." + text.substring(strLength - MAX_LENGTH / 2, strLength);
        }
    }

    public static String truncate(String text) {
        if (text == null) {
            return null;
        }
        /*获取字符串的字符长度*/
        int strLength = text.length();
        /*当前字符串超出长度限制*/
        if (strLength > MAX_LENGTH) {
            /*获取字符串的代码点长度*/
            int codePointCount = countCodePoints(text);
            // A surrogate pair is one code point, so a text of at most 64 code points stays whole.
            if (codePointCount <= MAX_LENGTH) {
                return text;
            }
            /*字符长度与代码点长度不等*/
            if (codePointCount != strLength) {
                return abbreviate(codePointCount, text, strLength);
            } else {
                /*字符长度等于代码点长度*/
                return text.substring(0, MAX_LENGTH / 2) + "..." + text.substring(strLength - MAX_LENGTH / 2, strLength);
            }
        } else {
            return text;
        }
    }

    public static String maskMiddle(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        /*获取字符串的字符长度*/
        int length = text.length();
        if (length <= 2) {
            return text;
        }
        String front = text.substring(0, 1);
        String end = text.substring(length - 1, length);
        // An Arabic letter at either end gets "ـ" added on the side that faces the stars.
        if (ArabicCorrector.isArabicLetter(front.charAt(0))) {
            front = front + "ـ";
        }
        if (ArabicCorrector.isArabicLetter(end.charAt(0))) {
            end = "ـ" + end;
        }
        // Length 10 gives 8 stars. Any length of 32 or more gives 30 stars, so "a" plus 38 chars
        // plus "z" becomes "a", 30 stars, "z".
        int maskLength = length >= 32 ? 30 : length - 2;
        String mask = "";
        for (int i = 0; i < maskLength; i++) {
            mask += "*";
        }
        return front + mask + end;
    }

    private static int countCodePoints(String text) {
        /*代码点计数器统计*/
        int codePointCount = 0;
        /*遍历字符集合*/
        for (int offset = 0; offset < text.length(); ) {
            char c = text.charAt(offset);
            // Either half of a surrogate pair skips the following char. For "a😀b", which is 4
            // chars, this counts a, then the pair as one, then b, giving 3.
            if (Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) {
               offset++;
            }
            codePointCount++;
            offset++;
        }
        return codePointCount;
    }

    /*根据代码点截取字符集*/
    private static String substringByCodePoints(String text, int codePointCount, int position) {
        // position 0 returns the first codePointCount code points; any other value returns
        // everything after them. A negative count, or a count never reached, returns the whole
        // text.
        if (codePointCount < 0) {
            return text;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            // For "a😀b" with a count of 2, the test first matches at i = 3, past the pair.
            // Position 0 then gives "a😀" and position 1 gives "b".
            if (count == codePointCount) {
                if (position == 0) {
                    return text.substring(0, i);
                } else {
                    return text.substring(i);
                }
            }
            /*检查当前字符是不是代理项*/
            char c = text.charAt(i);
            if (Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) {
               i++;
            }
            count++;
        }
        return text;
    }
}
