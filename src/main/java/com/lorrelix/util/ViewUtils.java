/*
 * Small view helpers. A simulated tap sends ACTION_DOWN at once and ACTION_UP 100 ms later at the
 * same point. The resource and color lookups delegate to ContextCompat and Color. A solid
 * rounded-rectangle background is built from a radius converted with DensityUtils.dp2px, with
 * either all four corners or a chosen set of corners rounded.
 */
package com.lorrelix.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.lorrelix.baselibrary.utils.DensityUtils;

public class ViewUtils {
    /**
     * The corner flags are separate bits and can be OR-ed together; CORNER_TOP_LEFT |
     * CORNER_BOTTOM_RIGHT is 5.
     */
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_RIGHT = 4;
    public static final int CORNER_BOTTOM_LEFT = 8;


    public static void simulateClick(View view, float x, float y) {
        final long downTime = SystemClock.uptimeMillis();
        // The event goes straight to dispatchTouchEvent, so x and y are taken in the view's own
        // coordinates; metaState is 0.
        MotionEvent motionEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(motionEvent);
        // Recycling right after dispatch returns the event to the pool, so nothing may hold on to
        // it.
        motionEvent.recycle();
        // The up event is posted to the view's message queue, so it is dispatched on the UI thread
        // after the 100 ms delay.
        view.postDelayed(() -> dispatchUpEvent(downTime + 100, x, y, view), 100);
    }

    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public static int parseColor(String colorString) {
        return Color.parseColor(colorString);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    private static void dispatchUpEvent(long downTime, float x, float y, View view) {
        MotionEvent motionEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(motionEvent);
        motionEvent.recycle();
    }

    public static void setBackgroundWithRadius(View view, int radius, int color) {
        setCornerBackground(view, radius, color, 0);
    }

    public static void setCornerBackground(View view, int radius, int color, int corner) {
        float radiusPx = DensityUtils.dp2px(view.getContext(), radius);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ColorStateList.valueOf(color));
        // A corner value of 0 rounds all four corners; setBackgroundWithRadius relies on this.
        if (corner == 0) {
            gradientDrawable.setCornerRadius(radiusPx);
        } else {
            // setCornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Corners left at 0 stay square. For corner 5, indices 0, 1, 4 and 5 get
            // radiusPx.
            float[] radii = new float[8];
            if ((corner & ViewUtils.CORNER_TOP_LEFT) != 0) {
                radii[0] = radii[1] = radiusPx;
            }
            if ((corner & ViewUtils.CORNER_TOP_RIGHT) != 0) {
                radii[2] = radii[3] = radiusPx;
            }

            if ((corner & ViewUtils.CORNER_BOTTOM_RIGHT) != 0) {
                radii[4] = radii[5] = radiusPx;
            }

            if ((corner & ViewUtils.CORNER_BOTTOM_LEFT) != 0) {
                radii[6] = radii[7] = radiusPx;
            }
            gradientDrawable.setCornerRadii(radii);
        }
        view.setBackground(gradientDrawable);
    }
}
