/*
 * Reads the screen's size in pixels from the resources' display metrics and derives from it the
 * share of the height the keyboard takes.
 */
package com.lorrelix.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen measures, in pixels. */
public class DensityUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The share of the screen height the keyboard takes in portrait: a third, less on tall
     * screens (height over twice the width) so the keys keep their shape.
     */
    public static float getKeyboardHeightRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080×2400 gives 2400 > 2160, so 0.28, and 1080×1920 gives 0.33. In
        // landscape the height is below the width, so the result is always 0.33.
        return dm.heightPixels > 2 * dm.widthPixels ? 0.28f : 0.33f;
    }

}
