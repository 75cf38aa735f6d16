package com.lorrelix.ime;

import android.inputmethodservice.InputMethodService;

/** The keyboard service; {@link #getInstance()} is the running one, or null. */
public class SoftKeyboard extends InputMethodService {

    private static SoftKeyboard instance;

    public static SoftKeyboard getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
