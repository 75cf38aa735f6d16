/*
 * Clears the preview layer's child views on release, on a slide-mode change and on a skin change.
 * Each path ends in dismissPreview, which does nothing until setPreviewPlacerView supplies a
 * layer.
 */
package com.lorrelix.keyboard.slide;

import android.content.res.TypedArray;

import com.lorrelix.keyboard.PointerTracker;

/**
 * The slide-input preview of a keyboard view, shown in its preview layer. It goes when the finger
 * is lifted, when the slide mode changes and when the skin changes.
 */
public class SlideKeyboardController {

    private DrawingPreviewPlacerView previewPlacerView;

    /** styles: the view's slide style (R.styleable.MainKeyboardView). */
    public SlideKeyboardController(TypedArray styles) {
        // The style array is recycled here, so the caller must not read it afterwards.
        styles.recycle();
    }

    public void setPreviewPlacerView(DrawingPreviewPlacerView view) {
        previewPlacerView = view;
    }

    public void setSlideModeIndex(int index) {
        dismissPreview();
    }

    public void onSkinChanged() {
        dismissPreview();
    }

    public void onPointerRelease(PointerTracker tracker) {
        dismissPreview();
    }

    public void dismissPreview() {
        if (previewPlacerView != null) {
            previewPlacerView.removeAllViews();
        }
    }
}
