/*
 * SkinManager.getSkinDrawable calls its static loader, and a null drawable sends it to the
 * fallback.
 */
package com.lorrelix.softkeyboard.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

/** Turns a skin's image file into a drawable. */
public interface SkinLoader {

    Drawable load(Context context, File file);
}
