/*
 * Singleton reading whether T9 number-pad typing is on. It is off until the preference is set.
 */
package com.lorrelix.ime.t9;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Whether the keyboard types with the T9 number pad. */
public class T9Manager {

    private static final T9Manager INSTANCE = new T9Manager();

    public static T9Manager getInstance() {
        return INSTANCE;
    }

    public boolean isT9Enabled() {
        return PreferenceUtils.getBoolean("IS_T9_OPEN", false);
    }
}
