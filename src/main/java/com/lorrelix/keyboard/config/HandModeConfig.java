/*
 * Reads the one-handed keyboard's vertical and horizontal positions from preferences on every
 * call, returning 0 for either when unset, and turns a position code into a name.
 */
package com.lorrelix.keyboard.config;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Where the one-handed keyboard sits, across and up or down: 0 middle, 1 start, 2 end. */
public class HandModeConfig {

    private static final HandModeConfig INSTANCE = new HandModeConfig();
    private static final String[] POSITION_NAMES = {"Middle", "Start", "End"};

    public static HandModeConfig getInstance() {
        return INSTANCE;
    }

    public int getVerticalPosition() {
        return PreferenceUtils.getInt("HAND_MODE_VERTICAL", 0);
    }

    public int getHorizontalPosition() {
        return PreferenceUtils.getInt("HAND_MODE_HORIZONTAL", 0);
    }

    public String getPositionName(int position) {
        // A code outside 0 to 2 comes back as its number, so 5 gives "5".
        return position >= 0 && position < POSITION_NAMES.length ? POSITION_NAMES[position] : String.valueOf(position);
    }
}
