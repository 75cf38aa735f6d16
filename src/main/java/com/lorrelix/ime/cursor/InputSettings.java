/*
 * Holds five input options backed by stored preferences, plus one in-memory flag for whether the
 * keyboard is shown, in a single shared instance. The eager instance reads all five preferences
 * once, when the class is first used, with true as the default for each. After that the getters
 * return the cached fields, and each persisted setter updates its field and writes it back under
 * the same key it was read from.
 */
package com.lorrelix.ime.cursor;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

public class InputSettings {
    private static final InputSettings instance = new InputSettings();

    private boolean autoSuggest;
    private boolean autoSpace;
    private boolean predictable;
    private boolean symbolSpaceDelete;
    private boolean autoCaps;
    /**
     * Not stored in preferences, so it starts false on each process start and changes only through
     * setKeyboardShown.
     */
    private boolean keyboardShown;

    /**
     * Every read goes through BaseApp.instance, so it has to hold the application by the time
     * getInstance is first called.
     */
    private InputSettings() {
        autoSuggest = PreferenceUtils.getBoolean(BaseApp.instance, "SETTING_AUTO_SUGGEST", true);
        autoSpace = PreferenceUtils.getBoolean(BaseApp.instance, "SETTING_AUTO_SPACE", true);
        symbolSpaceDelete = PreferenceUtils.getBoolean(BaseApp.instance, "SETTING_SYMBOL_SPACE_DELETE", true);
        predictable = PreferenceUtils.getBoolean(BaseApp.instance, "SETTING_PREDICTABLE", true);
        autoCaps = PreferenceUtils.getBoolean(BaseApp.instance, "IS_KZ_AUTO_CAPS", true);
    }

    public static InputSettings getInstance() {
        return instance;
    }

    public boolean getAutoCaps() {
        return autoCaps;
    }

    public boolean getAutoSpace() {
        return autoSpace;
    }

    public boolean getAutoSuggest() {
        return autoSuggest;
    }

    public boolean getKeyboardShown() {
        return keyboardShown;
    }

    public boolean getPredictable() {
        return predictable;
    }

    public boolean getSymbolSpaceDelete() {
        return symbolSpaceDelete;
    }

    public void setAutoCaps(boolean autoCaps) {
        // The early return skips the preference write when the value is unchanged; the other three
        // persisted setters use the same check.
        if (this.autoCaps == autoCaps) return;
        this.autoCaps = autoCaps;
        PreferenceUtils.putBoolean(BaseApp.instance,"IS_KZ_AUTO_CAPS", autoCaps);
    }

    public void setAutoSpace(boolean autoSpace) {
        if (this.autoSpace == autoSpace) return;
        this.autoSpace = autoSpace;
        PreferenceUtils.putBoolean(BaseApp.instance, "SETTING_AUTO_SPACE", autoSpace);
    }

    public void setAutoSuggest(boolean autoSuggest) {
        if (this.autoSuggest == autoSuggest) return;
        this.autoSuggest = autoSuggest;
        PreferenceUtils.putBoolean(BaseApp.instance,"SETTING_AUTO_SUGGEST", autoSuggest);
    }

    public void setKeyboardShown(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
    }

    public void setPredictable(boolean predictable) {
        if (this.predictable == predictable) return;
        this.predictable = predictable;
       PreferenceUtils.putBoolean(BaseApp.instance,"SETTING_PREDICTABLE", predictable);
    }

    public void setSymbolSpaceDelete(boolean isSymbolAutoSpaceAndDelete) {
        if (symbolSpaceDelete == isSymbolAutoSpaceAndDelete) return;
        this.symbolSpaceDelete = isSymbolAutoSpaceAndDelete;
       PreferenceUtils.putBoolean(BaseApp.instance, "SETTING_SYMBOL_SPACE_DELETE", isSymbolAutoSpaceAndDelete);
    }

}
