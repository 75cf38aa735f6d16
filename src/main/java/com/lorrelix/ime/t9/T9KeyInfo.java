/*
 * Turns key codes into letter-group labels that each end in an underscore, using a fixed table,
 * and joins the labels for a whole key sequence.
 */
package com.lorrelix.ime.t9;

import android.text.TextUtils;

import java.util.HashMap;

public class T9KeyInfo {

    private static final HashMap<Integer, String> keyLabels = new HashMap<Integer, String>() {{
        put(30000, "abc_");
        put(30001, "def_");
        put(30002, "ghi_");
        put(30003, "jkl_");
        put(30004, "mno_");
        put(30005, "pqrs_");
        put(30006, "tuv_");
        put(30007, "wxyz_");
        put(31000, "ABC_");
        put(31001, "DEF_");
        put(31002, "GHI_");
        put(31003, "JKL_");
        put(31004, "MNO_");
        put(31005, "PQRS_");
        put(31006, "TUV_");
        put(31007, "WXYZ_");
    }};

    /**
     * Returns null rather than an empty string for a null or empty array. Each char is widened to
     * int for the lookup, so {30000, 30001} gives "abc_def_".
     */
    public static String keysToLabels(char[] keys) {
        if (keys == null) {
            return null;
        }
        if (keys.length == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (char key : keys) {
            stringBuilder.append(keyToLabel(key));
        }
        return stringBuilder.toString();
    }


    public static String keyToLabel(int key) {
        String value = keyLabels.get(key);
        if (TextUtils.isEmpty(value)) {
            // A code missing from the table becomes its own character plus an underscore, so '5'
            // gives "5_".
            return String.valueOf((char) key) + "_";
        }
        return value;
    }

}
