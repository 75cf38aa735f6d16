/*
 * Announces keys through the accessibility manager, using the keyboard view. onKeyPressed speaks a
 * key's label only while touch exploration is on. onKeyOutput speaks typed text whenever
 * accessibility is on. cancel interrupts speech in progress. Both speaking paths go through speak,
 * which skips empty text.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

/**
 * Speaks keys through the accessibility services: the key a finger explores and the text a key
 * types.
 */
public class KeyEventSender {

    private final AccessibilityManager manager;
    private final View view;

    public KeyEventSender(Context context, KeyboardView view) {
        manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        this.view = view;
    }

    public void onKeyPressed(Keyboard.Key key) {
        // Icon-only keys have no label, so they are not spoken.
        if (manager.isTouchExplorationEnabled() && key.label != null) {
            speak(key.label);
        }
    }

    public void onKeyOutput(Keyboard.Key key, CharSequence text) {
        speak(text);
    }

    /** Stops what is being spoken. */
    public void cancel() {
        if (manager.isEnabled()) {
            manager.interrupt();
        }
    }

    private void speak(CharSequence text) {
        if (manager.isEnabled() && text.length() > 0) {
            view.announceForAccessibility(text);
        }
    }
}
