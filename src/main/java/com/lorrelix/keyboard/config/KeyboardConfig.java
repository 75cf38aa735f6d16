/*
 * Holds one keyboard's settings, filled field by field through Builder. Its getters derive the
 * keyboard's role: which name the engine uses, whether its dictionary is downloaded, and whether
 * it shows local candidates. Only available changes after building, through setAvailable.
 */
package com.lorrelix.keyboard.config;

/**
 * One keyboard: its name, layout XML, ime code and language, and the switches for its input.
 * Built with {@link #builder()}. A global keyboard's dictionary is downloaded, and it is available
 * once the dictionary's files are there.
 */
public class KeyboardConfig {

    private String name;
    private String variant;
    private String keyboardType;
    /**
     * Stays -1 until the builder sets an ime code.
     */
    private int imeCode = -1;
    private String language;
    private String dictionary;
    private boolean global;
    private String displayName;
    private int xmlResId;
    private KeyboardLanguageConfig languageConfig;
    private boolean turkishCasing;
    private boolean showCandidates;
    private boolean prediction;
    private boolean rtl;
    private boolean autoComplete;
    private boolean longPressSymbols;
    private int topRowType;
    private int inputType;
    private boolean composing;
    private boolean keyPreview;
    private boolean symbolKeyboard;
    private boolean numberKeyboard;
    /**
     * Full width unless the builder sets a ratio.
     */
    private float widthRatio = 1f;
    /**
     * False until setAvailable is called.
     */
    private boolean available;

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public String getVariant() {
        return variant;
    }

    public int getImeCode() {
        return imeCode;
    }

    public String getDictionary() {
        return dictionary;
    }

    /** The engine's name for this keyboard's language: its dictionary, else its name. */
    public String getKeyboardName() {
        // A keyboard with no dictionary uses its name instead.
        return dictionary != null ? dictionary : name;
    }

    public int getXmlResId() {
        return xmlResId;
    }

    public boolean isGlobal() {
        return global;
    }

    /** A global keyboard's letters are drawn in the system font, which has them all. */
    public boolean useDefaultTypeface() {
        // Gives the same answer as isGlobal.
        return global;
    }

    public boolean isPredictAlwaysOn() {
        return prediction;
    }

    public boolean isSymbolKeyboard() {
        return symbolKeyboard;
    }

    public boolean isNumberKeyboard() {
        return numberKeyboard;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    /** A global keyboard with a dictionary gets it by download. */
    public boolean isDownloadable() {
        // Both conditions are needed: a global keyboard without a dictionary, or a local one with
        // a dictionary, is not downloadable.
        return global && dictionary != null;
    }

    /** A dictionary comes as the word file plus its "_gram" file. */
    public boolean usesGramDictionary() {
        // True for every keyboard that has a dictionary, global or not.
        return dictionary != null;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /** Letters keyboards show the engine's candidates; a global one only when it says so. */
    public boolean isLocalCandidateEnabled() {
        // Symbol and number keyboards never show candidates, and every other non-global keyboard
        // always does. A global letters keyboard shows them only when showCandidates is set, so a
        // global one with showCandidates false gives false.
        return !symbolKeyboard && !numberKeyboard && (!global || showCandidates);
    }

    /**
     * Each setter writes straight into one KeyboardConfig and returns the builder. Calls chain in
     * any order, and a field set twice keeps the last value.
     */
    public static class Builder {
        /**
         * Created together with the builder, so one builder makes exactly one config.
         */
        private final KeyboardConfig config = new KeyboardConfig();

        public Builder name(String name) {
            config.name = name;
            return this;
        }

        public Builder variant(String variant) {
            config.variant = variant;
            return this;
        }

        public Builder keyboardType(String keyboardType) {
            config.keyboardType = keyboardType;
            return this;
        }

        public Builder imeCode(int imeCode) {
            config.imeCode = imeCode;
            return this;
        }

        public Builder language(String language) {
            config.language = language;
            return this;
        }

        public Builder dictionary(String dictionary) {
            config.dictionary = dictionary;
            return this;
        }

        public Builder global(boolean global) {
            config.global = global;
            return this;
        }

        public Builder displayName(String displayName) {
            config.displayName = displayName;
            return this;
        }

        public Builder xmlResId(int xmlResId) {
            config.xmlResId = xmlResId;
            return this;
        }

        /**
         * Same as xmlResId.
         */
        public Builder xmlRes(int xmlResId) {
            return xmlResId(xmlResId);
        }

        public Builder languageConfig(KeyboardLanguageConfig languageConfig) {
            config.languageConfig = languageConfig;
            return this;
        }

        public Builder turkishCasing(boolean turkishCasing) {
            config.turkishCasing = turkishCasing;
            return this;
        }

        public Builder showCandidates(boolean showCandidates) {
            config.showCandidates = showCandidates;
            return this;
        }

        public Builder prediction(boolean prediction) {
            config.prediction = prediction;
            return this;
        }

        public Builder rtl(boolean rtl) {
            config.rtl = rtl;
            return this;
        }

        public Builder autoComplete(boolean autoComplete) {
            config.autoComplete = autoComplete;
            return this;
        }

        public Builder longPressSymbols(boolean longPressSymbols) {
            config.longPressSymbols = longPressSymbols;
            return this;
        }

        public Builder topRowType(int topRowType) {
            config.topRowType = topRowType;
            return this;
        }

        public Builder inputType(int inputType) {
            config.inputType = inputType;
            return this;
        }

        public Builder composing(boolean composing) {
            config.composing = composing;
            return this;
        }

        public Builder keyPreview(boolean keyPreview) {
            config.keyPreview = keyPreview;
            return this;
        }

        public Builder symbol(boolean symbol) {
            config.symbolKeyboard = symbol;
            return this;
        }

        public Builder symbolKeyboard(boolean symbolKeyboard) {
            // Same as symbol; both set symbolKeyboard.
            return symbol(symbolKeyboard);
        }

        public Builder numberKeyboard(boolean numberKeyboard) {
            config.numberKeyboard = numberKeyboard;
            return this;
        }

        public Builder widthRatio(float widthRatio) {
            config.widthRatio = widthRatio;
            return this;
        }

        public KeyboardConfig build() {
            // Returns the builder's own instance, not a copy. Calling build again gives the same
            // object, and setters called after build change the config already returned.
            return config;
        }
    }
}
