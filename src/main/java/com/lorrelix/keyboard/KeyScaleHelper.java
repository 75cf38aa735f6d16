/*
 * Works out a key's pressed look and label scale from its animator. A key counts as animating only
 * while it has an animator and that animator is running.
 */
package com.lorrelix.keyboard;

import android.graphics.drawable.Drawable;

/**
 * The key press animation: while a key's animator runs, its label is scaled by the animator's
 * value and its background keeps the pressed look.
 */
public class KeyScaleHelper {

    private static final int[] PRESSED_STATE = {android.R.attr.state_pressed};

    public static void applyScale(Keyboard.Key key, Drawable background) {
        if (isAnimating(key)) {
            background.setState(PRESSED_STATE);
        }
    }

    public static float getScale(Keyboard.Key key) {
        // The animator must produce Float values, as ValueAnimator.ofFloat does, or the cast
        // throws. Outside a running animation the scale is 1.
        return isAnimating(key) ? (Float) key.animator.getAnimatedValue() : 1f;
    }

    private static boolean isAnimating(Keyboard.Key key) {
        return key.animator != null && key.animator.isRunning();
    }
}
