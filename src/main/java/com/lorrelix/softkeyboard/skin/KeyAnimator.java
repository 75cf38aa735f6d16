/*
 * Gson fills these fields from skin.json's keyAnimator object, and fields absent there keep the
 * defaults set here.
 */
package com.lorrelix.softkeyboard.skin;

import android.animation.ValueAnimator;

/**
 * A skin's key press animation (skin.json's "keyAnimator"): the key label's scale runs from
 * initValue to targetValue in duration ms, repeated repeatCount times. Its type (0 background
 * colour, 1 label scale) and colour settings are kept with it.
 */
public class KeyAnimator {

    public int type;
    public int duration = 150;
    public int repeatCount;
    public int repeatMode = ValueAnimator.RESTART;
    public float initValue = 1f;
    public float targetValue = 1f;
    public String initColor;
    /** 0 single, 1 sequence, 2 random. */
    public int colorType;
    /** 0 over the key, 1 added to it. */
    public int tintType;
    public boolean synParticle;
    public String[] clickColors;

    /**
     * Builds a new animator on each call, so several can run at once. With the defaults it runs
     * 150 ms from 1 to 1, changing nothing visible, and a repeatCount of 0 plays once.
     */
    public ValueAnimator getAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(initValue, targetValue);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);
        return animator;
    }
}
