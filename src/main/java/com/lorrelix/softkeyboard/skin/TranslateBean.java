/*
 * Holds a skin's label offsets and caption placement as plain values. The class has no setters, so
 * only a parser that writes the fields directly can fill them; everything else only reads them.
 */
package com.lorrelix.softkeyboard.skin;

/**
 * A skin's offsets (dp) of the key labels and of the small corner captions, and where the
 * captions sit (1: centred, else at the right): skin.json's "translate".
 */
public class TranslateBean {

    private float smallTranslateX;
    private float smallTranslateY;
    private float keyTranslateX;
    private float keyTranslateY;
    /**
     * Only the value 1 centres the captions; every other value, including the 0 a missing entry
     * leaves, puts them at the right.
     */
    private int smallGravityX;

    public float getSmallTranslateX() {
        return smallTranslateX;
    }

    public float getSmallTranslateY() {
        return smallTranslateY;
    }

    public float getKeyTranslateX() {
        return keyTranslateX;
    }

    public float getKeyTranslateY() {
        return keyTranslateY;
    }

    public int getSmallGravityX() {
        return smallGravityX;
    }
}
