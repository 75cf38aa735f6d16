/*
 * Thin wrappers over Toast that all show a plain toast. Every variant is short except showLong,
 * and success, warning and error look the same as show.
 */
package com.lorrelix.baselibrary.utils.toast;

import android.content.Context;
import android.widget.Toast;

/** Shows toasts. */
public class ToastUtils {

    /** Nothing to set up: each toast is shown with its caller's context. */
    public static void init(Context context) {
    }

    public static void show(Context context, String text) {
        // Like any Toast, this must run on a thread with a Looper, usually the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int textId) {
        // Resolves the string id first, and an unknown id throws Resources.NotFoundException.
        show(context, context.getString(textId));
    }

    public static void showLong(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_LONG).show();
    }

    public static void showSuccess(Context context, String text) {
        show(context, text);
    }

    public static void showWarning(Context context, String text) {
        show(context, text);
    }

    public static void showError(Context context, int textId) {
        show(context, context.getString(textId));
    }
}
