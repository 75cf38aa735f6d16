/*
 * Singleton holding the drawing settings the key view asks for. The text scale is fixed at 1 and
 * the font names are only stored. The case hooks give the answers for no special casing, so labels
 * pass through unchanged except in convertLowerCase.
 */
package com.lorrelix.keyboard;

/**
 * What the keys are drawn with: the key text scale, the fonts chosen in the settings, and the
 * case rules of languages that case their letters their own way (keyboard types 5 and 11). None
 * of this app's keyboards is of those types, so labels are cased the usual way.
 */
public class Environment {

    private static final Environment INSTANCE = new Environment();

    private String defaultFont;
    private String defaultEnFont;
    private String defaultFrFont;

    public static Environment getInstance() {
        return INSTANCE;
    }

    /** The key labels are drawn at the size the view gives them. */
    public float getTextScale() {
        // With 1, the size the view computes is used as it is.
        return 1f;
    }

    public void setDefaultFont(String name) {
        defaultFont = name;
    }

    public void setDefaultEnFont(String name) {
        defaultEnFont = name;
    }

    public void setDefaultFrFont(String name) {
        defaultFrFont = name;
    }

    /**
     * Always false, so callers take the usual casing for every language.
     */
    public boolean hasCustomCase(String language, boolean latin) {
        return false;
    }

    public boolean isSpecialCaseActive() {
        return false;
    }

    public String convertSpecialCase(String label) {
        return label;
    }

    /**
     * Always false, like hasCustomCase, so no language is forced to lower case here.
     */
    public boolean isLowerCase(String language, boolean latin) {
        return false;
    }

    public String convertLowerCase(String label) {
        // Follows the default locale's lower-casing rules.
        return label.toLowerCase();
    }
}
