/*
 * Gives the name of the built-in skin from the app's string resources, for use when no other skin
 * has been chosen.
 */
package com.lorrelix.softkeyboard.skin;

import android.content.Context;

import com.lorrelix.softkeyboard.kazakhstan.R;

/** Skin names. */
public class SkinUtils {

    /** The built-in skin that is current until another is chosen. */
    public static String getDefaultSkinName(Context context) {
        return context.getString(R.string.skin_classic);
    }
}
