/*
 * Decides once per process, from the device's YearClass, whether the surface GL effect is
 * available, and exposes it through static helpers. initGlEffect must run first. Until then, or on
 * devices at or below 2013, glEffect stays null and createRenderer returns null. In that case the
 * size helpers return an empty Point.
 */
package com.lorrelix.baseapp;

import android.content.Context;
import android.graphics.Point;

import com.facebook.device.yearclass.YearClass;
import com.lorrelix.gleffect.GlEffect;
import com.lorrelix.gleffect.surface.SurfaceGlEffect;

import render.EffectRenderer;
import render.GlEffectRenderer;

public class GlEffectManager {
    public static GlEffect glEffect;
    public static int yearClass;

    public static EffectRenderer createRenderer(Context context) {
        if (yearClass <= 2013) {
            return null;
        }
        return new GlEffectRenderer(context);
    }

    // Effects are only enabled on devices with a year class above 2013
    public static void initGlEffect(Context context) {
        yearClass = YearClass.get(context);
        if (yearClass > 2013) {
            glEffect = new SurfaceGlEffect();
        }
        if (glEffect != null) {
            glEffect.init(context);
        }
    }

    public static boolean isEffectDisabled() {
        return false;
    }

    /**
     * Delegates to the effect; without one every call returns a Point of (0, 0), whatever the
     * input.
     */
    public static Point computeCandidateSize(int decodeWidth, int decodeHeight, int lineSize) {
        if (glEffect != null) {
            return glEffect.computeCandidateSize(decodeWidth, decodeHeight, lineSize);
        } else {
            return new Point();
        }
    }

    public static Point computeSizeFromPath(String path) {
        if (glEffect != null) {
            return glEffect.computeSize(path);
        } else {
            return new Point();
        }
    }
}
