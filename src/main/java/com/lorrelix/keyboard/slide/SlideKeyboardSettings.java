/*
 * One shared instance reads the trail settings from preferences on each call. Unset values fall
 * back to changer 0, the default-colour switch on, and a fixed colour value.
 */
package com.lorrelix.keyboard.slide;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The slide-input trail: the key that switches it, and the trail's colour. */
public class SlideKeyboardSettings {

    private static final SlideKeyboardSettings INSTANCE = new SlideKeyboardSettings();

    public static SlideKeyboardSettings getInstance() {
        return INSTANCE;
    }

    public int getChanger() {
        return PreferenceUtils.getInt("SLIDE_CHANGER", 0);
    }

    public boolean isDefaultColor() {
        return PreferenceUtils.getBoolean("SP_SLIDE_TRAIL_DEFAULT", true);
    }

    public int getColor() {
        return PreferenceUtils.getInt("SP_SLIDE_TRAIL_COLOR", 0xff2196f3);
    }
}
