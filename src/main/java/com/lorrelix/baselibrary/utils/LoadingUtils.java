/*
 * Keeps at most one loading dialog: show closes any dialog already open, and dismiss clears the
 * reference.
 */
package com.lorrelix.baselibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** A spinner over the screen while something loads; one at a time. */
public class LoadingUtils {

    private static final LoadingUtils INSTANCE = new LoadingUtils();
    private Dialog dialog;

    public static LoadingUtils getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        dismiss();
        // The dialog holds the activity, so dismiss should run before that activity is destroyed.
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // The back key cannot close it; only dismiss() can.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
