/*
 * Read by SkinManager.getStateDrawable; a fallbackRes of 0 means no fallback, so a state without a
 * skin file is left out.
 */
package com.lorrelix.softkeyboard.skin;

/**
 * One state of a skin state-list: the view states it applies to, the skin file that draws it and
 * the app drawable used when the skin has no such file.
 */
public class SkinDrawableSpec<T> {

    final int[] states;
    final String fileName;
    final int fallbackRes;

    public SkinDrawableSpec(int[] states, String fileName, int fallbackRes) {
        this.states = states;
        this.fileName = fileName;
        this.fallbackRes = fallbackRes;
    }
}
