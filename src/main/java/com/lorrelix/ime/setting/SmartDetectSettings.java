/*
 * Singleton telling whether each smart-detect kind is on. Each kind reads its own preference and
 * is on unless set off.
 */
package com.lorrelix.ime.setting;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Which kinds of typed text the keyboard recognises and offers help for; each on by default. */
public class SmartDetectSettings {

    private static final SmartDetectSettings INSTANCE = new SmartDetectSettings();

    public static SmartDetectSettings getInstance() {
        return INSTANCE;
    }

    private static boolean isOn(String kind) {
        // The key is the prefix plus the kind, so isUrlEnabled reads SMART_DETECT_URL, and true is
        // the answer when nothing is stored.
        return PreferenceUtils.getBoolean("SMART_DETECT_" + kind, true);
    }

    public boolean isInsEnabled() {
        return isOn("INS");
    }

    public boolean isUrlEnabled() {
        return isOn("URL");
    }

    public boolean isPswEnabled() {
        return isOn("PSW");
    }

    public boolean isEmailEnabled() {
        return isOn("EMAIL");
    }

    public boolean isIEmojiEnabled() {
        return isOn("IEMOJI");
    }
}
