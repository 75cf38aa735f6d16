package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A bar of colours to pick one from. */
public class ColorSeekBar extends View {

    private static boolean debug;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDebug(boolean debug) {
        ColorSeekBar.debug = debug;
    }
}
