/*
 * Reads from the settings whether the number row shows Arabic or Persian digits, through one
 * shared instance.
 */
package com.lorrelix.softkeyboard.view;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Which digits the number row shows: type 0 Arabic (0-9), else Persian. */
public class NumberRowConfig {

    private static final NumberRowConfig INSTANCE = new NumberRowConfig();

    public static NumberRowConfig getInstance() {
        return INSTANCE;
    }

    public boolean isArabic() {
        // Reads the setting on every call, so a change shows on the next check; a value that was
        // never saved counts as 0, which means Arabic.
        return PreferenceUtils.getInt("AR_NUMBER_TYPE", 0) == 0;
    }
}
