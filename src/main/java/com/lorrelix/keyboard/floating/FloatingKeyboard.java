/*
 * Static helpers that read the floating mode and its two heights from preferences on each call,
 * and that store the list of game packages.
 */
package com.lorrelix.keyboard.floating;

import android.text.TextUtils;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.util.List;

/** The floating keyboard mode, kept in the settings. */
public class FloatingKeyboard {

    public static boolean isFloating() {
        return PreferenceUtils.getBoolean("IS_FLOATING_KEYBOARD", false);
    }

    /** The floating keyboard's height in landscape, in pixels. */
    public static int getLandscapeHeight() {
        // Returns 0 when no height has been stored.
        return PreferenceUtils.getInt("FLOATING_KEYBOARD_HEIGHT_HOR", 0);
    }

    /** The floating keyboard's height in portrait, in pixels. */
    public static int getPortraitHeight() {
        return PreferenceUtils.getInt("FLOATING_KEYBOARD_HEIGHT", 0);
    }

    /** Keeps the package names of games, comma-separated. */
    public static void setGamePackages(List<String> packages) {
        // Joined with commas, so a list of two packages is stored as "a.b,c.d".
        PreferenceUtils.putString("GAME_PACKAGES", TextUtils.join(",", packages));
    }
}
