/*
 * Singleton reading two Arabic-script feature flags from preferences. Both flags stay off until a
 * value is stored.
 */
package com.lorrelix.ime.enfr;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The Arabic-script switches: the no-dot dictionary, and the EnFr keyboard (code 13 as 16). */
public class EnFrManager {

    private static final EnFrManager INSTANCE = new EnFrManager();

    public static EnFrManager getInstance() {
        return INSTANCE;
    }

    public boolean isNoDotEnabled() {
        return PreferenceUtils.getBoolean("IS_NO_DOT_OPEN", false);
    }

    public boolean isEnabled() {
        return PreferenceUtils.getBoolean("IS_EN_FR_OPEN", false);
    }
}
