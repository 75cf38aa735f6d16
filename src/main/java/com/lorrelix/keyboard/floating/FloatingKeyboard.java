package com.lorrelix.keyboard.floating;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The floating keyboard mode, kept in the settings. */
public class FloatingKeyboard {

    public static boolean isFloating() {
        return PreferenceUtils.getBoolean("IS_FLOATING_KEYBOARD", false);
    }
}
