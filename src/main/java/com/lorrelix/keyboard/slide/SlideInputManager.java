/*
 * One shared instance reads and writes the slide switch and mode directly in preferences. There is
 * no cached copy, so a write shows at the next read.
 */
package com.lorrelix.keyboard.slide;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The slide-input (gesture typing) settings: on or off, and its mode. */
public class SlideInputManager {

    private static final SlideInputManager INSTANCE = new SlideInputManager();
    private static final String ENABLED_KEY = "SLIDE_INPUT_ENABLED";
    private static final String MODE_KEY = "SLIDE_INPUT_MODE";

    public static SlideInputManager getInstance() {
        return INSTANCE;
    }

    public boolean isSlideEnabled() {
        // Off until it is enabled.
        return PreferenceUtils.getBoolean(ENABLED_KEY, false);
    }

    public void setEnabled(boolean enabled) {
        PreferenceUtils.putBoolean(ENABLED_KEY, enabled);
    }

    public int getMode() {
        // Mode 0 until a mode is stored.
        return PreferenceUtils.getInt(MODE_KEY, 0);
    }

    public void setMode(int mode) {
        PreferenceUtils.putInt(MODE_KEY, mode);
    }
}
