/*
 * One shared instance asks the running SoftKeyboard to refresh; when no keyboard instance exists,
 * the call does nothing.
 */
package com.lorrelix.keyboard.led;

import com.lorrelix.ime.SoftKeyboard;

/** Shows the current skin's LED effect on the running keyboard. */
public class LedManager {

    public static final LedManager instance = new LedManager();

    /** Redraws the running keyboard in the current skin, if the keyboard is running. */
    public void refresh() {
        SoftKeyboard keyboard = SoftKeyboard.getInstance();
        if (keyboard != null) {
            keyboard.refreshKeyboard();
        }
    }
}
