/*
 * Sets the drawable as the view's background, and a null drawable removes the background.
 */
package com.lorrelix.common.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Puts a drawable behind a view. */
public class BackgroundUtils {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
