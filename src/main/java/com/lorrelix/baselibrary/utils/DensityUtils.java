/*
 * Scales dp by the display density; for example, 8dp at density 2.0 gives 16px.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;

/** Converts density-independent sizes to pixels. */
public class DensityUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
