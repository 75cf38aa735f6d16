/*
 * Holds on/off switches for the four fixed language buttons and the global keyboard, cached in
 * static fields and persisted under the LANG_1 to LANG_4 and GLOBAL_LANG keys. Each value is read
 * from preferences once, at class initialization, and defaults to enabled. Every setter updates
 * the cached field and then writes the preference, while getters read only the cache.
 * getNextImeCode reads the language 2 and language 4 switches to decide which codes a scroll may
 * reach.
 */
package com.lorrelix.ime.area;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

public class LanguageSwitchSettings {
    public static final String LANG_1_KEY = "LANG_1";
    public static final String LANG_2_KEY = "LANG_2";
    public static final String LANG_3_KEY = "LANG_3";
    public static final String LANG_4_KEY = "LANG_4";
    public static final String GLOBAL_LANG_KEY = "GLOBAL_LANG";


    /**
     * Read once when the class initializes, so later changes made to these preferences outside the
     * setters are not seen by the getters.
     */
    private static boolean lang1Enabled = PreferenceUtils.getBoolean(LANG_1_KEY, true);
    private static boolean lang2Enabled = PreferenceUtils.getBoolean(LANG_2_KEY, true);
    private static boolean lang3Enabled = PreferenceUtils.getBoolean(LANG_3_KEY, true);
    private static boolean lang4Enabled = PreferenceUtils.getBoolean(LANG_4_KEY, true);
    private static boolean globalLangEnabled = PreferenceUtils.getBoolean(GLOBAL_LANG_KEY, true);

    public static boolean isGlobalLangEnabled() {
        return globalLangEnabled;
    }

    public static boolean isLang1Enabled() {
        return lang1Enabled;
    }

    public static boolean isLang2Enabled() {
        return lang2Enabled;
    }

    public static boolean isLang3Enabled() {
        return lang3Enabled;
    }

    public static boolean isLang4Enabled() {
        return lang4Enabled;
    }

    /**
     * The field is updated before the preference write, so getters return the new value
     * immediately.
     */
    public static void setGlobalLangEnabled(boolean globalLangEnabled) {
        LanguageSwitchSettings.globalLangEnabled = globalLangEnabled;
        PreferenceUtils.putBoolean(GLOBAL_LANG_KEY, globalLangEnabled);
    }

    public static void setLang1Enabled(boolean lang1Enabled) {
        LanguageSwitchSettings.lang1Enabled = lang1Enabled;
        PreferenceUtils.putBoolean(LANG_1_KEY, lang1Enabled);
    }

    public static void setLang2Enabled(boolean lang2Enabled) {
        LanguageSwitchSettings.lang2Enabled = lang2Enabled;
        PreferenceUtils.putBoolean(LANG_2_KEY, lang2Enabled);
    }

    public static void setLang3Enabled(boolean lang3Enabled) {
        LanguageSwitchSettings.lang3Enabled = lang3Enabled;
        PreferenceUtils.putBoolean(LANG_3_KEY, lang3Enabled);
    }

    public static void setLang4Enabled(boolean lang4Enabled) {
        LanguageSwitchSettings.lang4Enabled = lang4Enabled;
        PreferenceUtils.putBoolean(LANG_4_KEY, lang4Enabled);
    }
}
