/*
 * Swaps a named typeface through reflection on Typeface's static field and its system font map. It
 * also walks view trees to put a typeface on every text view. Text that asks for the named family
 * afterwards gets the bundled font, and any failure is only logged.
 */
package com.lorrelix.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.ime.font.FontManager;
import com.lorrelix.util.LogUtils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Replaces one of the system's named typefaces (MONOSPACE, SERIF, ...) with a bundled font, and
 * puts the keyboard's font on a text view.
 */
public class FontUtils {

    public static void setFont(Context context, String staticTypefaceName, String assetPath) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), assetPath);
            // The name must match a static field of Typeface such as MONOSPACE; otherwise
            // NoSuchFieldException lands in the catch.
            Field field = Typeface.class.getDeclaredField(staticTypefaceName);
            field.setAccessible(true);
            field.set(null, font);
            Field map = Typeface.class.getDeclaredField("sSystemFontMap");
            map.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> fonts = (Map<String, Typeface>) map.get(null);
            if (fonts != null) {
                // The map is keyed by lower-case family names, so "SERIF" is stored as "serif".
                fonts.put(staticTypefaceName.toLowerCase(), font);
            }
        } catch (Exception e) {
            LogUtils.error("FontUtils", "font " + assetPath + " not set", e);
        }
    }

    /** Puts the typeface on the text view, or on every text view inside the group. */
    public static void setTypeface(View view, Typeface typeface) {
        // TextView subclasses such as Button or EditText match here too.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses depth-first, so nested groups are covered, and any other kind of view is
            // left alone.
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypeface(group.getChildAt(i), typeface);
            }
        }
    }

    /** Shows the text in the font the keys have. */
    public static void applyFont(TextView view) {
        // Reads the key typeface at call time, so a later font change needs another call.
        view.setTypeface(FontManager.getInstance().getKeyTypeface());
    }

    /** Shows every text in the view and its children in the typeface, as setTypeface does. */
    public static void applyTypeface(View view, Typeface typeface) {
        setTypeface(view, typeface);
    }
}
