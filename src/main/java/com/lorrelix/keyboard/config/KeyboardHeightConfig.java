/*
 * Reports whether a custom portrait or landscape keyboard height has ever been stored, testing
 * only that the preference key exists and not its value.
 */
package com.lorrelix.keyboard.config;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The keyboard heights the user set, upright and sideways; none means the default height. */
public class KeyboardHeightConfig {

    public static final KeyboardHeightConfig instance = new KeyboardHeightConfig();

    public boolean isPortraitChanged() {
        return PreferenceUtils.hasKey("KEYBOARD_HEIGHT_PORTRAIT");
    }

    public boolean isLandscapeChanged() {
        return PreferenceUtils.hasKey("KEYBOARD_HEIGHT_LANDSCAPE");
    }
}
