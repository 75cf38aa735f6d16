/*
 * Adds one step to the base keyboard service: each time an input view starts, AutoCorrectHelper is
 * asked whether to show its update dialog for the current ime code.
 */
package com.lorrelix.ime;

import android.view.inputmethod.EditorInfo;

import com.lorrelix.ime.correct.AutoCorrectHelper;

/** The app's keyboard service, the one the manifest declares. */
public class LorrelixSoftKeyboard extends SoftKeyboard {

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        // The base runs first, so the letter keyboard and engine for this field are set up before
        // the dialog check reads getImeCode.
        super.onStartInputView(info, restarting);
        AutoCorrectHelper.maybeShowUpdateDialog(this, getImeCode());
    }

    /** Called when a dialog shown over the keyboard has closed. */
    public void onDialogDismissed() {
    }
}
