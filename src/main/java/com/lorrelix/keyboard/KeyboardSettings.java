/*
 * Singleton reading key behaviour preferences. Voice typing and key preview default to on, and the
 * long-press delay defaults to 300.
 */
package com.lorrelix.keyboard;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Settings of the keys: voice typing, long-press delay and the key preview. */
public class KeyboardSettings {

    public static final KeyboardSettings instance = new KeyboardSettings();

    public boolean isVoiceTypingOn() {
        return PreferenceUtils.getBoolean("VOICE_TYPING_OPEN", true);
    }

    /** The long-press delay in milliseconds. */
    public String getPressDelay() {
        // The stored int comes back as text, so the default gives "300".
        return String.valueOf(PreferenceUtils.getInt("LONG_PRESS_DELAY", 300));
    }

    public boolean isKeyPreviewOn() {
        return PreferenceUtils.getBoolean("KEY_PREVIEW_OPEN", true);
    }
}
