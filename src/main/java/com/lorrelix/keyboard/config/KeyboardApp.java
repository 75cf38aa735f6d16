/*
 * Application base that builds the keyboard config list in onCreate and wraps it in a
 * KeyboardConfigSource for the rest of the app. attachBaseContext runs first and calls
 * onAppAttached, which happens before sKeyboardApp is set and before any configs exist.
 */
package com.lorrelix.keyboard.config;

import android.app.Application;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.lorrelix.keyboard.KeyboardSettings;

import java.util.List;

/**
 * The keyboard application: builds the keyboard configs at start and keeps them in a
 * {@link KeyboardConfigSource}. Subclasses say which configs there are.
 */
public abstract class KeyboardApp extends Application {

    public static KeyboardApp sKeyboardApp;
    public static final KeyboardSettings settings = KeyboardSettings.instance;
    private KeyboardConfigSource configSource;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onAppAttached(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // sKeyboardApp is set before the configs are built, so createKeyboardConfigs can already
        // reach it.
        sKeyboardApp = this;
        reloadKeyboardConfigs();
    }

    /** Builds the keyboard configs anew. */
    public void reloadKeyboardConfigs() {
        // A new source replaces the old one; anything still holding the old source keeps the old
        // list.
        configSource = new KeyboardConfigSource(createKeyboardConfigs());
    }

    public KeyboardConfigSource getConfigSource() {
        return configSource;
    }

    /** Whether an accessibility service (a screen reader) is on. */
    public boolean isAccessibilityOn() {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        // Returns false when the service is missing.
        return manager != null && manager.isEnabled();
    }

    protected abstract List<KeyboardConfig> createKeyboardConfigs();

    protected abstract void onAppAttached(KeyboardApp context);
}
