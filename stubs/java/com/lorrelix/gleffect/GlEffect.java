package com.lorrelix.gleffect;

import android.content.Context;
import android.graphics.Point;

/** Stand-in for the GL key-effect engine (a renderer is not rebuilt here): it sizes nothing. */
public class GlEffect {

    public void init(Context context) {
    }

    public Point computeCandidateSize(int decodeWidth, int decodeHeight, int lineSize) {
        return new Point();
    }

    public Point computeSize(String path) {
        return new Point();
    }
}
