/*
 * Turns a key string into the same string plus per-character weights, adding the other letters of
 * the first letter's interchangeable group at the end, and splits such a result into neighbor keys
 * for CandidateManager's searches. The first character always gets weight 0, appended group
 * letters get 1 and the remaining characters 15.
 */
package com.lantarex.ime;

import android.text.TextUtils;
import android.util.Pair;

public class KeySplitter {

    public static String lastKeys;

    /**
     * Returns the characters after topKey, with their weights, as neighbors. For topKey "k" and
     * "jl", with "k" in no group, the weights are 0,15,15, so the neighbors are "j","l" with
     * 15,15. A null or empty neighborKeys means topKey alone.
     */
    public static Pair<String[], int[]> splitNeighborKeys(String topKey, String neighborKeys) {
        String result;
        if (!TextUtils.isEmpty(neighborKeys)) {
            result = topKey + neighborKeys;
        } else {
            result = topKey;
        }

        Pair<String, short[]> pair = KeySplitter.splitKeys(result);
        String keys = pair.first;
        short[] keyScores = pair.second;

        // A topKey with no neighbors and no group yields empty arrays, never null.
        if (keys.length() <= 1) {
            return new Pair<>(new String[0], new int[0]);
        }

        // The first character is topKey's own and is skipped, so the arrays hold one entry per
        // later character; a topKey in a two-letter group with neighbors "jl" gives three
        // neighbors, j, l and the group partner, weighted 15, 15 and 1.
        String[] neighbor = new String[keyScores.length - 1];
        int[] neighborKeyScore = new int[keyScores.length - 1];
        for (int i = 0; i < neighbor.length; i++) {
            neighbor[i] = String.valueOf(keys.charAt(i + 1));
            neighborKeyScore[i] = keyScores[i + 1];
        }

        return new Pair<>(neighbor, neighborKeyScore);

    }

    /**
     * 若首字母属于一组可互换的字母，则在串尾追加同组的其他字母（保持首字母大小写），
     * 并为每个字符生成权重标记。
     *
     * @param s 需要处理的按键串
     */
    public static Pair<String, short[]> splitKeys(String s) {
        String result = s;
        // Empty input gets a single weight of 0, even though the string is empty.
        if (result.length() < 1) {
            return new Pair<>(result, new short[]{0});
        }
        boolean upperCase = false;
        // Case is judged by the first character only; the whole string is lowercased just for
        // matching, and the original s is kept for the output.
        if (result.length() >= 1) {
            upperCase = Character.isUpperCase(result.charAt(0));
            if (upperCase) {
                result = result.toLowerCase();
            }
        }
        // No letter appears in two groups, so the order of these checks does not change which
        // group is found.
        String[] group = null;
        if (result.startsWith("\u0430") || result.startsWith("\u04d9")) {
            group = new String[]{"\u0430", "\u04d9"};
        } else if (result.startsWith("\u043d") || result.startsWith("\u04a3")) {
            group = new String[]{"\u043d", "\u04a3"};
        } else if (result.startsWith("\u0433") || result.startsWith("\u0493")) {
            group = new String[]{"\u0433", "\u0493"};
        } else if (result.startsWith("\u04af") || result.startsWith("\u04b1") || result.startsWith("\u0443")) {
            group = new String[]{"\u04af", "\u04b1", "\u0443"};
        } else if (result.startsWith("\u043a") || result.startsWith("\u049b")) {
            group = new String[]{"\u043a", "\u049b"};
        } else if (result.startsWith("\u043e") || result.startsWith("\u04e9")) {
            group = new String[]{"\u043e", "\u04e9"};
        } else if (result.startsWith("\u04bb") || result.startsWith("\u0445")) {
            group = new String[]{"\u04bb", "\u0445"};
        } else if (result.startsWith("\u044a") || result.startsWith("\u044c")) {
            group = new String[]{"\u044a", "\u044c"};
        } else if (result.startsWith("\u0438") || result.startsWith("\u0439")) {
            group = new String[]{"\u0438", "\u0439"};
        } else if (result.startsWith("\u0435") || result.startsWith("\u0451")) {
            group = new String[]{"\u0435", "\u0451"};
        } else if (result.startsWith("\u0448") || result.startsWith("\u0449")) {
            group = new String[]{"\u0448", "\u0449"};
        } else if (result.startsWith("\u0437") || result.startsWith("\u0441")) {
            group = new String[]{"\u0437", "\u0441"};
        }

        String appended = "";
        int replaceCount = 0;
        int appendLength = 0;
        if (group != null) {
            // The letter that matched is left out of the appended text, and the appended letters
            // are uppercased when the first character was.
            for (int j = 0; j < group.length; j++) {
                if (result.startsWith(group[j])) {
                    String next = joinExcept(j, group);
                    if (upperCase) {
                        appended = next.toUpperCase();
                    } else {
                        appended = next;
                    }
                    // replaceCount equals the number of appended letters, which marks the tail of
                    // the result in the weight loop.
                    replaceCount = group.length - 1;
                    appendLength = appended.length();
                    break;
                }
            }
        }

        result = s + appended;
        short[] codes = new short[result.length()];
        int len = result.length();
        // For a three-character input starting with a letter from a two-letter group, the result
        // has four characters weighted 0, 15, 15, 1; with no group every character after the first
        // gets 15.
        for (int k = 0; k < len; k++) {
            if (k == 0) {
                codes[k] = 0;
            } else if (k + replaceCount >= len) {
                if (appendLength == 0) {
                    codes[k] = 0;
                } else {
                    codes[k] = 1;
                }
            } else {
                codes[k] = 15;
            }
        }
        return new Pair<>(result, codes);
    }

    /**
     * Concatenates every entry except the one at index start; for "p", "q", "r" and start 1 it
     * returns "pr", and an out-of-range start returns all entries.
     */
    public static String joinExcept(int start, String[] key) {
        String result = "";
        for (int i = 0; i < key.length; i++) {
            if (start != i) {
                result += key[i];
            }
        }
        return result;
    }
}
