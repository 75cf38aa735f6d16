package com.lorrelix.softkeyboard.skin;

import android.animation.ValueAnimator;

/**
 * A skin's key press animation (skin.json's "keyAnimator"): the key label's scale runs from
 * initValue to targetValue in duration ms, repeated repeatCount times.
 */
public class KeyAnimator {

    private long duration = 150;
    private int repeatCount;
    private int repeatMode = ValueAnimator.RESTART;
    private float initValue = 1f;
    private float targetValue = 1f;

    public ValueAnimator getAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(initValue, targetValue);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);
        return animator;
    }
}
