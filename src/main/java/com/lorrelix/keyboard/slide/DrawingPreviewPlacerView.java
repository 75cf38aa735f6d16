/*
 * A FrameLayout layer that is placed over the keyboard view by translation and sized to match it.
 * release empties the layer and removes it from its parent.
 */
package com.lorrelix.keyboard.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layer over the window's content that holds the slide-input previews; it lies over the
 * keyboard view.
 */
public class DrawingPreviewPlacerView extends FrameLayout {

    public DrawingPreviewPlacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the layer over the keyboard view, given its place in the window and its size. */
    public void setGeometry(int[] originCoords, int width, int height) {
        // Translation moves the drawing without a new layout pass; index 0 of originCoords is x
        // and index 1 is y.
        setTranslationX(originCoords[0]);
        setTranslationY(originCoords[1]);
        ViewGroup.LayoutParams params = getLayoutParams();
        // A relayout is requested only when the size actually changes. A layer that has no layout
        // params yet keeps its current size.
        if (params != null && (params.width != width || params.height != height)) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    /** Takes the layer out of the window. */
    public void release() {
        removeAllViews();
        // Only a ViewGroup parent can remove the layer; without one, the layer simply stays
        // detached.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
