/*
 * A plain bean that Gson fills from skin.json's colorSkin object. SkinManager makes it the current
 * colour skin when its skin is chosen, and copies its font name into the keyboard font setting.
 */
package com.lorrelix.softkeyboard.skin;

/** A skin the user makes from plain colours: one key text colour, or a colour per key. */
public class ColorSkin {

    private boolean colorFul;
    private int keyColor;
    private String fontName;
    private int currentPosition;

    /** True when each key takes its own colour. */
    public boolean isColorFul() {
        return colorFul;
    }

    public void setColorFul(boolean colorFul) {
        this.colorFul = colorFul;
    }

    public int getKeyColor() {
        return keyColor;
    }

    public void setKeyColor(int keyColor) {
        this.keyColor = keyColor;
    }

    /** The asset file of the key font, or "default". */
    public String getFontName() {
        return fontName;
    }

    /**
     * A null font name leaves the keyboard font setting unchanged when the skin is chosen.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /** The place picked on the colour bar. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
