/*
 * One shared instance reads the capital-hint switch from preferences on each call, so a change
 * shows without reloading.
 */
package com.lorrelix.keyboard.config;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The key display settings, kept in the preferences. */
public class KeyDisplayConfig {

    private static final KeyDisplayConfig INSTANCE = new KeyDisplayConfig();
    private static final String UPPER_CASE_HINT_KEY = "UPPER_CASE_HINT";

    public static KeyDisplayConfig getInstance() {
        return INSTANCE;
    }

    /** Whether letter keys show their capital in the corner. */
    public boolean isUpperCaseHintEnabled() {
        // Off when the preference has never been written.
        return PreferenceUtils.getBoolean(UPPER_CASE_HINT_KEY, false);
    }
}
