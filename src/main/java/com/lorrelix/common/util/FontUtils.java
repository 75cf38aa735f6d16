package com.lorrelix.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.lorrelix.util.LogUtils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Replaces one of the system's named typefaces (MONOSPACE, SERIF, ...) with a bundled font; the
 * app's text takes the MONOSPACE one.
 */
public class FontUtils {

    public static void setFont(Context context, String staticTypefaceName, String assetPath) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(staticTypefaceName);
            field.setAccessible(true);
            field.set(null, font);
            Field map = Typeface.class.getDeclaredField("sSystemFontMap");
            map.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> fonts = (Map<String, Typeface>) map.get(null);
            if (fonts != null) {
                fonts.put(staticTypefaceName.toLowerCase(), font);
            }
        } catch (Exception e) {
            LogUtils.error("FontUtils", "font " + assetPath + " not set", e);
        }
    }

    /** Shows the text in the app's font, the one set in place of MONOSPACE. */
    public static void applyFont(TextView textView) {
        textView.setTypeface(Typeface.create("monospace", Typeface.NORMAL));
    }
}
