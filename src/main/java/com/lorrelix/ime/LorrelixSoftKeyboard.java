package com.lorrelix.ime;

import android.view.View;

/** The app's keyboard service, the one the manifest declares. */
public class LorrelixSoftKeyboard extends SoftKeyboard {

    private View keyboardView;

    /** Called when a dialog shown over the keyboard has closed. */
    public void onDialogDismissed() {
    }

    public View getKeyboardView() {
        return keyboardView;
    }
}
