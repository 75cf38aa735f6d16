package com.lorrelix.softkeyboard.skin;

/** A skin the user makes from plain colours: one key text colour, or a colour per key. */
public class ColorSkin {

    private boolean colorFul;
    private int keyColor;

    /** True when each key takes its own colour. */
    public boolean isColorFul() {
        return colorFul;
    }

    public int getKeyColor() {
        return keyColor;
    }
}
