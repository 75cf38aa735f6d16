package com.lorrelix.baselibrary.utils.toast;

import android.content.Context;
import android.widget.Toast;

/** Shows short toasts. */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
